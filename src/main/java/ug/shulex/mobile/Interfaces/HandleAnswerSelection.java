/*
 * Callback contract that records a chosen answer on an assessment question.
 */
package ug.shulex.mobile.Interfaces;

import ug.shulex.mobile.models.AssessmentQuestion;

public interface HandleAnswerSelection {
    public AssessmentQuestion onAnswer(String answer, AssessmentQuestion question);
}
