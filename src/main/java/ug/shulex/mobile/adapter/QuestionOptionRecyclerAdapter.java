/*
 * Shows one question's options as a horizontal row of buttons and colours them by result. Options
 * already recorded as correct or wrong are coloured when bound, and a tap on a question with no
 * attempts asks the HandleAnswerSelection for the updated question and colours the tapped button
 * from it. The question field is replaced by the listener's result, so later binds and taps see
 * the answer just given.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ug.shulex.mobile.Interfaces.HandleAnswerSelection;
import ug.shulex.mobile.R;
import ug.shulex.mobile.models.AssessmentQuestion;

public class QuestionOptionRecyclerAdapter extends RecyclerView.Adapter<QuestionOptionRecyclerAdapter.ViewHolder> {
    /**
     * Set in onCreateViewHolder and used by setTextAppearance while binding, which RecyclerView
     * does only after a holder has been created.
     */
    private Context context;
    private List<String> options;
    private AssessmentQuestion question;
    private int screenWidth;
    private HandleAnswerSelection listener;

    /**
     * With no listener, taps never record an answer and the buttons only show stored results.
     */
    public QuestionOptionRecyclerAdapter(AssessmentQuestion question, int screenWidth) {
        this.options=question.getOptions();
        this.question=question;
        this.screenWidth=screenWidth;
    }

    public QuestionOptionRecyclerAdapter(AssessmentQuestion question, int screenWidth, HandleAnswerSelection listener) {
        this.options=question.getOptions();
        this.screenWidth=screenWidth;
        this.question=question;
        this.listener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        View itemView=LayoutInflater.from(context).inflate(R.layout.question_option,parent,false);
        // Each button is a third of the width passed in, e.g. 350 px for 1050.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(screenWidth/3,RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final String option=options.get(i);
        final Button btnOption=viewHolder.btnOption;
        btnOption.setText(option);
        // Earlier results are coloured when a button is bound; buttons that are neither correct
        // nor wrong are reset to the layout's default look.
        if(question.hasCorrectAnswer(option)){
            btnOption.setBackgroundResource(R.drawable.button_correct_answer);
            btnOption.setTextAppearance(context,R.style.CorrectAnswer);
        }
        else if(question.hasWrongAnswer(option)){
            btnOption.setBackgroundResource(R.drawable.button_wrong_answer);
            btnOption.setTextAppearance(context,R.style.WrongAnswer);
        }
        else{
            // Holders are recycled, so without restoring the captured defaults a button could keep
            // another option's colours.
            btnOption.setBackground(viewHolder.defaultBackground);
            btnOption.setTextColor(viewHolder.defaultTextColors);
        }

        viewHolder.btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are acted on only while getAttempts is null or empty, so a question that
                // already has attempts ignores further taps.
                if(listener!=null && (question.getAttempts()==null || question.getAttempts().size()<=0)){
                    question=listener.onAnswer(option,question);
                    // The colour is chosen from the question returned by the listener, so the
                    // assignment above has to come first.
                    updateButton(btnOption,option);
                }
            }
        });
    }

    private void updateButton(Button button,String option){
        // Any option that is not judged correct is shown as wrong; a tap has no neutral outcome.
        if(question.isCorrectAnswer(option)){
            button.setBackgroundResource(R.drawable.button_correct_answer);
            button.setTextAppearance(context,R.style.CorrectAnswer);
        }
        else{
            button.setBackgroundResource(R.drawable.button_wrong_answer);
            button.setTextAppearance(context,R.style.WrongAnswer);
        }
    }

    @Override
    public int getItemCount() {
        return options !=null ? options.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button btnOption;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
        public ViewHolder(View itemView){
            super(itemView);
            btnOption=(Button)itemView.findViewById(R.id.btnOption);
            // Captured from the freshly inflated button before any binding changes it, so these
            // hold the layout's own look.
            defaultBackground=btnOption.getBackground();
            defaultTextColors=btnOption.getTextColors();
        }
    }
}
