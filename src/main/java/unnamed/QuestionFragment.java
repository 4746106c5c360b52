/*
 * Shows one quiz question with four answer buttons and reports the user's choice to the host
 * activity. newInstance turns the question into JSON, onCreate parses it back, and onCreateView
 * draws it; onAttach casts the activity to OnQuestionAnsweredListener. Tapping an answer stores
 * its id, colours the buttons through showResult and calls onAnswerSelected. The next view calls
 * onNextQuestion, and the cancel view asks GameActivity for its quit dialog. The view and
 * nextButton fields are set in onCreateView, so showResult, disableAnswers and onClick all need
 * that view to exist first.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.GameActivity;
import gov.melvitra.at.ichbinwaehlerisch.api.models.AnswerData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuestionData;

import java.util.List;

public class QuestionFragment extends Fragment implements View.OnClickListener {
    /**
     * A single shared instance serves both directions of the JSON round trip.
     */
    private static final Gson gson = new Gson();
    private QuestionData question;
    private int questionNumber;
    private OnQuestionAnsweredListener listener;
    /**
     * Reset to null in onCreateView; a null value when next is tapped means no answer was chosen.
     */
    private String selectedAnswerId;
    private View view;
    private TextView nextButton;

    public static QuestionFragment newInstance(QuestionData question, int questionNumber) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        // The question travels as a string from gson.toJson and is parsed back with QuestionData.class
        // in onCreate. The keys must match the ones read there.
        args.putString("questiondata", gson.toJson(question));
        args.putInt("question_number", questionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fades a wrongly chosen answer to the false-selected background. With a null button, or with
     * picked false, it leaves the button unchanged. Below Jelly Bean the background is swapped at
     * once; from Jelly Bean on, a TransitionDrawable cross-fades from the current background over
     * 400 ms.
     */
    private void markAnswer(Button b, boolean picked) {
        if (b == null) {
            return;
        }
        if (!picked) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            b.setBackgroundResource(R.drawable.button_game_false_selected);
        } else {
            // Padding is read before setBackground and put back after it, because a new background
            // can replace the padding with the drawable's own.
            int left, top, right, bottom;
            bottom = b.getPaddingBottom();
            top = b.getPaddingTop();
            right = b.getPaddingRight();
            left = b.getPaddingLeft();
            Drawable[] layers = new Drawable[2];
            layers[0] = b.getBackground();
            layers[1] = ContextCompat.getDrawable(getActivity(), R.drawable.button_game_false_selected);
            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            transitionDrawable.setCrossFadeEnabled(true);
            b.setBackground(transitionDrawable);
            transitionDrawable.startTransition(400);
            b.setPadding(left, top, right, bottom);
        }
    }

    private void setClickListeners() {
        view.findViewById(R.id.answer0).setOnClickListener(this);
        view.findViewById(R.id.answer1).setOnClickListener(this);
        view.findViewById(R.id.answer2).setOnClickListener(this);
        view.findViewById(R.id.answer3).setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Fades the right answer to the right-selected background the same way markAnswer does; picked
     * only changes when the fade starts.
     */
    private void markCorrect(final Button b, boolean picked) {
        if (b == null) {
            return;
        }
        // Skipped once the host activity is missing or finishing, since getDrawable needs it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            b.setBackgroundResource(R.drawable.button_game_right_selected);
        } else {
            int left, top, right, bottom;
            bottom = b.getPaddingBottom();
            top = b.getPaddingTop();
            right = b.getPaddingRight();
            left = b.getPaddingLeft();
            Drawable[] layers = new Drawable[2];
            layers[0] = b.getBackground();
            layers[1] = ContextCompat.getDrawable(getActivity(), R.drawable.button_game_right_selected);
            final TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            transitionDrawable.setCrossFadeEnabled(true);
            b.setBackground(transitionDrawable);
            // picked is true when the user picked the right answer, so the fade starts at once.
            // Otherwise it starts 100 ms later, after the wrong pick has begun fading.
            if (!picked) {
                b.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transitionDrawable.startTransition(400);
                    }
                }, 100);
            } else {
                transitionDrawable.startTransition(400);
            }
            b.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_questiondata, container, false);

        nextButton = (TextView) view.findViewById(R.id.nextQuestion);
        nextButton.setText(getString(R.string.nextQuestion));
        // Stays hidden until showResult makes it visible after an answer.
        nextButton.setVisibility(View.GONE);
        selectedAnswerId = null;

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText(getString(R.string.quit));
        cancel.setOnClickListener(this);

        TextView question = (TextView) view.findViewById(R.id.question);
        Button answer0 = (Button) view.findViewById(R.id.answer0);
        Button answer1 = (Button) view.findViewById(R.id.answer1);
        Button answer2 = (Button) view.findViewById(R.id.answer2);
        Button answer3 = (Button) view.findViewById(R.id.answer3);
        question.setText(this.question.question);
        // Needs at least four answers in the list; a shorter list throws IndexOutOfBoundsException
        // here.
        answer0.setText(this.question.answer.get(0).answer);
        answer1.setText(this.question.answer.get(1).answer);
        answer2.setText(this.question.answer.get(2).answer);
        answer3.setText(this.question.answer.get(3).answer);

        view.findViewById(R.id.button_container).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.question_number_container).setVisibility(View.VISIBLE);
        TextView questionNumberText = (TextView) view.findViewById(R.id.question_number_text);
        // The total is fixed at 6, so question 3 reads "Frage 3 / 6".
        questionNumberText.setText("Frage " + questionNumber + " / 6");

        setClickListeners();
        return view;
    }

    /**
     * Stops the four answer buttons from reacting to taps, the same step onClick takes for the
     * next view.
     */
    public void disableAnswers() {
        view.findViewById(R.id.answer0).setClickable(false);
        view.findViewById(R.id.answer1).setClickable(false);
        view.findViewById(R.id.answer2).setClickable(false);
        view.findViewById(R.id.answer3).setClickable(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks the interface fails here, at attach time, with a message that
            // names it, rather than on the first tap.
            listener = (OnQuestionAnsweredListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnQuestionAnsweredListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question = gson.fromJson(getArguments().getString("questiondata"), QuestionData.class);
            // questionNumber falls back to 0 when the key is missing.
            questionNumber = getArguments().getInt("question_number", 0);
        }
    }

    /**
     * Goes through the four answers in order. A wrong one goes to markAnswer, which recolours it
     * only if its index equals answeredId. A right one is kept as correct, and a flag records
     * whether it was the tapped one. markCorrect then fades the last right answer found: at once
     * when it was tapped, 100 ms later otherwise. A null correct (no right answer) does nothing.
     * answeredId -1 matches no index, so only the right answer is shown. Example: right is 2 and
     * the tap is on 0, so button 0 fades to false, then button 2 fades after 100 ms.
     */
    public void showResult(List<AnswerData> results, int answeredId) {
        // Made visible on the first result so the user can move on.
        nextButton.setVisibility(View.VISIBLE);
        boolean correctAnswerIsAnswered0 = false;
        boolean correctAnswerIsAnswered1 = false;
        boolean correctAnswerIsAnswered2 = false;
        boolean correctAnswerIsAnswered3 = false;
        // Mark a wrongly chosen answer, remember the right one and highlight it at the end
        Button correct = null;
        Button answer0 = (Button) view.findViewById(R.id.answer0);
        if (results.get(0).isright) {
            correct = answer0;
            if (answeredId == 0) {
                correctAnswerIsAnswered0 = true;
            }
        } else {
            if (answeredId == 0) {
                markAnswer(answer0, true);
            } else {
                markAnswer(answer0, false);
            }
        }
        Button answer1 = (Button) view.findViewById(R.id.answer1);
        if (results.get(1).isright) {
            correct = answer1;
            if (answeredId == 1) {
                correctAnswerIsAnswered1 = true;
            }
        } else {
            if (answeredId == 1) {
                markAnswer(answer1, true);
            } else {
                markAnswer(answer1, false);
            }
        }
        Button answer2 = (Button) view.findViewById(R.id.answer2);
        if (results.get(2).isright) {
            correct = answer2;
            if (answeredId == 2) {
                correctAnswerIsAnswered2 = true;
            }
        } else {
            if (answeredId == 2) {
                markAnswer(answer2, true);
            } else {
                markAnswer(answer2, false);
            }
        }
        Button answer3 = (Button) view.findViewById(R.id.answer3);
        if (results.get(3).isright) {
            correct = answer3;
            if (answeredId == 3) {
                correctAnswerIsAnswered3 = true;
            }
        } else {
            if (answeredId == 3) {
                markAnswer(answer3, true);
            } else {
                markAnswer(answer3, false);
            }
        }
        markCorrect(correct, (correctAnswerIsAnswered0 || correctAnswerIsAnswered1 || correctAnswerIsAnswered2 || correctAnswerIsAnswered3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer0:
                // Each answer case stores the id before calling showResult and the listener, so
                // onAnswerSelected gets the id of the tapped answer.
                selectedAnswerId = question.answer.get(0).answerid;
                showResult(question.answer, 0);
                listener.onAnswerSelected(selectedAnswerId);
                break;
            case R.id.answer1:
                selectedAnswerId = question.answer.get(1).answerid;
                showResult(question.answer, 1);
                listener.onAnswerSelected(selectedAnswerId);
                break;
            case R.id.answer2:
                selectedAnswerId = question.answer.get(2).answerid;
                showResult(question.answer, 2);
                listener.onAnswerSelected(selectedAnswerId);
                break;
            case R.id.answer3:
                selectedAnswerId = question.answer.get(3).answerid;
                showResult(question.answer, 3);
                listener.onAnswerSelected(selectedAnswerId);
                break;
            case R.id.nextQuestion:
                // Locks the answers so that no tap while moving to the next question can report a
                // different choice.
                view.findViewById(R.id.answer0).setClickable(false);
                view.findViewById(R.id.answer1).setClickable(false);
                view.findViewById(R.id.answer2).setClickable(false);
                view.findViewById(R.id.answer3).setClickable(false);
                // With no tap, the right answer is shown and the loop leaves the id of the last
                // wrong answer in list order. Example: if only index 1 is right, the loop sets the
                // ids of 0, then 2, then 3, and sends index 3's id.
                if (selectedAnswerId == null) {
                    showResult(question.answer, -1);
                    for (int i = 0; i < question.answer.size(); i++) {
                        if (!question.answer.get(i).isright) {
                            selectedAnswerId = question.answer.get(i).answerid;
                        }
                    }
                }
                listener.onNextQuestion(selectedAnswerId);
                break;
            case R.id.cancel:
                ((GameActivity) getActivity()).showQuitDialog();
                break;
        }
    }
}
