package ug.shulex.mobile.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question with its options; answer is the right option and attempts holds the options the
 * user has picked.
 */
public class AssessmentQuestion implements Serializable {
    private String question;
    private List<String> options;
    private String answer;
    private List<String> attempts;

    public AssessmentQuestion() {
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<String> getAttempts() {
        return attempts;
    }

    /**
     * Records option as picked.
     */
    public void setAttempt(String option) {
        if (attempts == null) {
            attempts = new ArrayList<String>();
        }
        attempts.add(option);
    }

    public boolean isCorrectAnswer(String option) {
        return answer != null && answer.equals(option);
    }

    /**
     * True when option was picked and is the right one.
     */
    public boolean hasCorrectAnswer(String option) {
        return attempts != null && attempts.contains(option) && isCorrectAnswer(option);
    }

    /**
     * True when option was picked and is not the right one.
     */
    public boolean hasWrongAnswer(String option) {
        return attempts != null && attempts.contains(option) && !isCorrectAnswer(option);
    }
}
