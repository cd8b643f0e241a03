/*
 * Lists assessment questions, numbering each row from one and showing either a horizontal strip of
 * answer buttons or, for a question without options, the answer text view. Each row gets its own
 * QuestionOptionRecyclerAdapter with this adapter as its answer handler, and onAnswer passes each
 * choice on to the handler given to the constructor and returns that handler's possibly updated
 * question.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ug.shulex.mobile.Interfaces.HandleAnswerSelection;
import ug.shulex.mobile.R;
import ug.shulex.mobile.models.AssessmentQuestion;

public class QuestionAdapter extends ArrayAdapter<AssessmentQuestion> implements HandleAnswerSelection {

    private final Context context;
    private TextView tvQuestion,tvAnswer,tvPosition;
    private View rowView;
    private List<AssessmentQuestion> questions;
    private RecyclerView rvOptions;
    private HandleAnswerSelection handleAnswerSelection;//callback to module that handles answer logic
    private int width;
    public QuestionAdapter(Context context,List<AssessmentQuestion> questions,HandleAnswerSelection handleAnswerSelection,int width) {

        super(context, R.layout.lv_question, questions);
        this.context = context;
        this.questions=questions;
        this.handleAnswerSelection=handleAnswerSelection;
        this.width=width;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get rowView from inflater
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Assigned before setupViews runs, because that method looks up every child view through
        // this field.
        rowView = inflater.inflate(R.layout.lv_question, parent, false);
        setupViews(position);
        return rowView;
    }

    private void setupViews(int position){
        tvQuestion=(TextView)rowView.findViewById(R.id.tv_question);
        tvAnswer=(TextView)rowView.findViewById(R.id.tv_answer);
        tvPosition=(TextView)rowView.findViewById(R.id.position);
        rvOptions=(RecyclerView)rowView.findViewById(R.id.rv_options);
        AssessmentQuestion question=questions.get(position);
        tvQuestion.setText(question.getQuestion());
        // Positions start at zero, so the first question shows 1.
        tvPosition.setText(""+(position+1));
        if(question.getOptions()!=null && question.getOptions().size()>0){
            tvAnswer.setVisibility(View.GONE);
            setupOptions(question);
        }
        else{
            rvOptions.setVisibility(View.GONE);
        }
    }

    private void setupOptions(AssessmentQuestion question){
        // Options get 30 px less than the full width, and the option adapter makes each button a
        // third of what it receives, e.g. 1080 gives 1050 and 350 px buttons.
        QuestionOptionRecyclerAdapter adapter=new QuestionOptionRecyclerAdapter(question, width - 30,this);
        rvOptions.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        rvOptions.setLayoutManager(layoutManager);
    }

    /**
     * Replaces the list that getCount and setupViews read without calling notifyDataSetChanged;
     * ArrayAdapter's own list, which its getItem uses, stays the one given to the constructor.
     */
    public void addAll(List<AssessmentQuestion> questions){
        this.questions=questions;
    }

    @Override
    public int getCount(){
        return questions !=null ? questions.size() : 0;
    }

    @Override
    public AssessmentQuestion onAnswer(String option, AssessmentQuestion question) {
        // With no handler the question comes back unchanged, so the option adapter colours the
        // tapped button from the question's existing state.
        if(handleAnswerSelection!=null) return handleAnswerSelection.onAnswer(option, question);
        else return question;
    }
}
