package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuestionData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizAnswerData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizStatusData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.HashMap;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseJsonResponse;
import unnamed.CompleteQuizCallback;
import unnamed.CompleteQuizTask;
import unnamed.DetailCallback;
import unnamed.DetailResponse;
import unnamed.DetailTask;
import unnamed.OnQuestionAnsweredListener;
import unnamed.QuestionFragment;
import unnamed.StartQuizCallback;
import unnamed.StartQuizTask;
import unnamed.TextDrawable;
import unnamed.UserPrefs;

/**
 * Activity displaying the questions of the quiz and the timer
 * bar.
 */
public class GameActivity extends AppCompatActivity implements OnQuestionAnsweredListener, DetailCallback, CompleteQuizCallback, StartQuizCallback {
    private static final String TAG = GameActivity.class.getSimpleName();

    private final Gson jsonConverter = new Gson();

    private int questionIndex;

    private ProgressDialog progressDialog;

    HashMap<Integer, String> answers;

    QuizData quizData;

    QuestionData currentQuestion;

    IconRoundCornerProgressBar progressBar;
    boolean gameSaved;
    String selectedAnswerId;

    QuestionFragment questionFragment;

    CountDownTimer countDownTimer;

    int secondsLeft;

    private UserData opponent;

    private String quizId;

    private int random;

    QuizAnswerData quizAnswerData;

    /**
     * Creates and returns a TextDrawable (displaying a number) having
     * a certain color according to the number passed into the method.
     */
    private Drawable createTimerDrawable(int number) {
        int color;

        // The colour is chosen from the secondsLeft field, not from the number argument, so
        // callers set secondsLeft before calling this. The thresholds match updateProgressColor: 8
        // and above is green, 4 to 7 is yellow, 3 and below is red.
        if (this.secondsLeft > 7) {
            color = this.getResources().getColor(R.color.green);
        } else if (this.secondsLeft > 3) {
            color = this.getResources().getColor(R.color.yellow);
        } else {
            color = this.getResources().getColor(R.color.red);
        }

        return TextDrawable.builder().beginConfig().width(300).height(300).endConfig().build(String.valueOf(number), color);
    }

    /**
     * Changes the overall background color of the timer bar according to
     * the remaining time (> 7 seconds left: green, > 3 seconds: yellow,
     * <= 3 seconds: red)
     */
    private void updateProgressColor(long seconds) {
        if (this.progressBar != null) {
            if (seconds > 7L) {
                this.progressBar.setProgressColor(this.getResources().getColor(R.color.green));
            } else if (seconds > 3L) {
                this.progressBar.setProgressColor(this.getResources().getColor(R.color.yellow));
            } else {
                this.progressBar.setProgressColor(this.getResources().getColor(R.color.red));
            }
        }

    }

    /**
     * Method executed if an answer (or timeout) for the current question
     * was sent and the next question has to be prepared.
     * This method constructs the next QuestionFragment, initializes
     * the timer bar and the animations applying to that new fragment.
     * If the last question was answered, this method constructs the
     * QuizAnswerData sent to the server and performs a CompleteQuizTask
     * to send the answers to the server.
     */
    private void showNextQuestion() {
        // The index has run past the last question, so all collected answers are sent. The third
        // argument is true here and false when the player quits in showQuitDialog.
        if (this.quizData.questions.size() <= this.questionIndex) {
            this.quizAnswerData = new QuizAnswerData(this.quizData.getItemID(), this.answers, true);
            // The answers are on their way, so quitting while the result is pending sends nothing.
            this.gameSaved = true;
            this.progressDialog.show();
            // This logs the full answer payload as JSON before it is sent.
            Log.i(TAG, this.jsonConverter.toJson(this.quizAnswerData));
            AsyncTaskCompat.executeParallel(new CompleteQuizTask(this, this.getApplicationContext(), this.quizData.getItemID(), this.quizAnswerData));
        } else {
            // On the first question there is no previous fragment to replace.
            if (this.questionFragment != null) {
                this.getSupportFragmentManager().beginTransaction().remove(this.questionFragment).commit();
            }

            this.currentQuestion = this.quizData.questions.get(this.questionIndex);
            this.questionFragment = QuestionFragment.newInstance(this.currentQuestion, this.questionIndex + 1);
            this.getSupportFragmentManager().beginTransaction().add(R.id.questiondata, this.questionFragment).commitAllowingStateLoss();
            this.progressBar.setVisibility(View.VISIBLE);
            // The maximum is in milliseconds and must match the 15000 ms CountDownTimer, because
            // onTick sets the progress to the remaining milliseconds.
            this.progressBar.setMax(15000.0F);
            this.progressBar.setProgress(15000.0F);
            // secondsLeft is set before createTimerDrawable so the first icon is drawn green.
            this.secondsLeft = 15;
            ((ImageView) this.progressBar.findViewById(com.akexorcist.roundcornerprogressbar.R.id.iv_progress_icon)).setImageDrawable(this.createTimerDrawable(15));
            this.updateProgressColor(15L);
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (GameActivity.this.questionFragment != null && GameActivity.this.questionFragment.getView() != null) {
                            View numberContainer = GameActivity.this.questionFragment.getView().findViewById(R.id.question_number_container);
                            Animation fadeOut = AnimationUtils.loadAnimation(GameActivity.this, android.R.anim.fade_out);
                            fadeOut.setFillAfter(true);
                            numberContainer.startAnimation(fadeOut);
                        }

                        if (GameActivity.this.questionFragment != null && GameActivity.this.questionFragment.getView() != null) {
                            View container = GameActivity.this.questionFragment.getView().findViewById(R.id.button_container);
                            Animation fadeIn = AnimationUtils.loadAnimation(GameActivity.this, android.R.anim.fade_in);
                            fadeIn.setFillAfter(true);
                            container.startAnimation(fadeIn);
                        }

                        GameActivity.this.startTimer();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }, 2000L);
        }
    }

    /**
     * Starts a countdown timer with a runtime of 15 seconds.
     * On every tick of the timer, this method automatically
     * changes the color of the bar (as long as the color has to be
     * changed). After the timer is finished, this method locks
     * the answers and, if none was selected, shows them.
     */
    final void startTimer() {
        // A 10 ms tick keeps the bar moving smoothly. The seconds icon changes only once per
        // second.
        this.countDownTimer = new CountDownTimer(15000L, 10L) {
            public void onFinish() {
                GameActivity.this.updateProgressColor(0L);
                GameActivity.this.progressBar.setProgress(0.0F);
                GameActivity.this.secondsLeft = 0;
                ((ImageView) GameActivity.this.progressBar.findViewById(com.akexorcist.roundcornerprogressbar.R.id.iv_progress_icon)).setImageDrawable(GameActivity.this.createTimerDrawable(GameActivity.this.secondsLeft));
                // onAnswerSelected cancels the timer, so this normally runs only when time ran
                // out. The answers are locked first, and the right answer is revealed only when no
                // answer is held in selectedAnswerId.
                GameActivity.this.questionFragment.disableAnswers();
                if (GameActivity.this.selectedAnswerId == null) {
                    GameActivity.this.questionFragment.showResult(GameActivity.this.currentQuestion.answer, -1);
                }

            }

            public void onTick(long time) {
                GameActivity.this.updateProgressColor(time / 1000L);
                GameActivity.this.progressBar.setProgress((float) time);
                // The icon drawable is rebuilt only when the whole-second value changes, not on
                // every 10 ms tick. The first tick at about 14990 ms already shows 14, and 7999 ms
                // shows 7 in yellow.
                if (GameActivity.this.secondsLeft != time / 1000L) {
                    GameActivity.this.secondsLeft = ((int) time) / 1000;
                    ((ImageView) GameActivity.this.progressBar.findViewById(com.akexorcist.roundcornerprogressbar.R.id.iv_progress_icon)).setImageDrawable(GameActivity.this.createTimerDrawable(GameActivity.this.secondsLeft));
                }

            }
        }.start();
    }

    /**
     * Checks the phone resolution and sets the displaying style
     * of the game view according to that resolution.
     */
    private void setupLayout() {
        LinearLayout userdata_container = (LinearLayout)this.findViewById(R.id.userdata_container);
        IconRoundCornerProgressBar progress = (IconRoundCornerProgressBar)this.findViewById(R.id.progress);
        // 160 and 240 are the medium and high density buckets. Any other density keeps the profile
        // row visible with a top margin.
        switch(this.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                userdata_container.setVisibility(View.GONE);

                // set the margins when no profile icons are displayed
                AppUtils.setMargins(progress, (int)this.getResources().getDimension(R.dimen.question_button_margin_left_right), (int)this.getResources().getDimension(R.dimen.question_button_margin_left_right), (int)this.getResources().getDimension(R.dimen.question_button_margin_left_right), 0);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                // This is the height-to-width ratio, for example 800 / 480 = 1.67. That is below
                // 1.7, so the profile row is hidden on such a screen.
                float aspectRatio = (float)this.getResources().getDisplayMetrics().heightPixels / this.getResources().getDisplayMetrics().widthPixels;
                // hide the profile icons on devices with an aspect ratio below 1.7
                if(aspectRatio < 1.7) {
                    userdata_container.setVisibility(View.GONE);
                    AppUtils.setMargins(progress, (int) this.getResources().getDimension(R.dimen.question_button_margin_left_right), (int) this.getResources().getDimension(R.dimen.question_button_margin_left_right), (int) this.getResources().getDimension(R.dimen.question_button_margin_left_right), 0);
                }
                break;
            default:
                // show the user profile icons above the progress bar
                userdata_container.setVisibility(View.VISIBLE);
                AppUtils.setMargins(progress, (int)this.getResources().getDimension(R.dimen.question_button_margin_left_right), (int)this.getResources().getDimension(R.dimen.question_button_margin_top_bottom), (int)this.getResources().getDimension(R.dimen.question_button_margin_left_right), 0);
        }

        this.showPlayer();

        this.findViewById(R.id.profile_picture_player_2).setVisibility(View.GONE);

        if (this.opponent != null) {
            this.showOpponent();
        }

    }

    /**
     * Sets the username and profile picture of the opponent or
     * a placeholder image if there is no available opponent.
     */
    private void showOpponent() {
        TextView name_player_2 = (TextView)this.findViewById(R.id.player2_name);
        CircleImageView image_player_2 = (CircleImageView)this.findViewById(R.id.profile_picture_player_2);
        ProgressBar pb = (ProgressBar)this.findViewById(R.id.progressBar_player_2);
        // The picture is INVISIBLE while the loading spinner is VISIBLE. Both views are
        // handed to loadAvatar.
        image_player_2.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
        if (this.opponent != null) {
            name_player_2.setText(this.opponent.username);
            AppUtils.loadAvatar(image_player_2, pb, this.opponent, this, 1);
            AppUtils.setLevelBorderTitle(this.opponent, image_player_2, this, (TextView)this.findViewById(R.id.player2_level));
        } else {
            pb.setVisibility(View.GONE);
            image_player_2.setVisibility(View.VISIBLE);
            image_player_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.placeholder1));
        }

    }

    /**
     * Sets the profile picture and username of the player if the
     * user is logged in, otherwise only the spinner is hidden
     * and the empty picture shown.
     */
    private void showPlayer() {
        TextView name_player_1 = (TextView)this.findViewById(R.id.player1_name);
        CircleImageView image_player_1 = (CircleImageView)this.findViewById(R.id.profile_picture_player_1);
        ProgressBar pb = (ProgressBar)this.findViewById(R.id.progressBar_player_1);
        image_player_1.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
        // Score data is preferred, with the stored user data as a fallback. user_data can still
        // be null when it reaches loadAvatar.
        if (UserPrefs.isUserLoggedIn(this)) {
            UserData user_data = UserPrefs.loadScoreData(this);
            if (user_data != null) {
                if (user_data.username != null) {
                    name_player_1.setText(user_data.username);
                }
            } else {
                user_data = UserPrefs.loadUserData(this);
                if (user_data != null && user_data.username != null) {
                    name_player_1.setText(user_data.username);
                }
            }

            AppUtils.loadAvatar(image_player_1, pb, user_data, this, 1);
            AppUtils.setLevelBorderTitle(user_data, image_player_1, this, (TextView)this.findViewById(R.id.player1_level));
        } else {
            // The spinner is hidden with INVISIBLE rather than GONE, so the layout keeps its
            // space.
            pb.setVisibility(View.INVISIBLE);
            image_player_1.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Displays an alert telling the user that an error happened
     * when opening a new quiz.
     */
    private void showOpenQuizError() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(this.getString(R.string.err_open_quiz)).setCancelable(false).setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                GameActivity.this.finish();
                GameActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        builder.create().show();
    }

    @Override
    public void onResult(DetailResponse response) {
        if (this.isFinishing()) {
            Log.i(TAG, "[onDetailLoaded] Activity is isFinishing");
        } else {
            if (response != null) {
                // A JSON round trip turns the generic detail object into a UserData.
                this.opponent = this.jsonConverter.fromJson(this.jsonConverter.toJson(response.detail), UserData.class);
            }

            // This is called even when the response is null. In that case the opponent passed in
            // the intent, or the placeholder, is shown.
            this.showOpponent();
        }

    }

    /**
     * Method getting executed if the response for the StartQuiz request
     * to the ApiServer returns.
     */
    @Override
    public void onStartGame(BaseJsonResponse response) {
        if (this.isFinishing()) {
            Log.i(TAG, "[onStartGame] Activity is isFinishing");
        } else {
            // The loading dialog is dismissed before every outcome, including the error paths that
            // finish the activity.
            this.progressDialog.dismiss();
            if (response == null) {
                Log.i(TAG, "[onStartGame] response is null");
                Toast.makeText(this, this.getString(R.string.connection_error_text), Toast.LENGTH_SHORT).show();
                this.finish();
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (response.statusCode == 90) {
                Log.i(TAG, "[onStartGame] " + response.errorMessage);
                this.showOpenQuizError();
            } else if (response.statusCode != 200) {
                Toast.makeText(this, ApiClient.getErrorMessage(response.statusCode, this), Toast.LENGTH_SHORT).show();
                Log.i(TAG, "[onStartGame] " + response.errorMessage);
                // A code of 20 also clears the stored session before leaving.
                if (response.statusCode == 20) {
                    UserPrefs.logout(this);
                }

                this.finish();
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                try {
                    // If the response is not a DetailResponse, quizData keeps its previous value,
                    // which is null on a first start. In that case no question is shown.
                    DetailResponse detailResponse = (DetailResponse)response;
                    this.quizData = this.jsonConverter.fromJson(String.valueOf(detailResponse.detail), QuizData.class);
                    this.quizId = this.quizData.getItemID();
                    Log.i(TAG, "[onStartGame] " + this.quizData + " " + this.quizId);
                } catch (ClassCastException ex) {
                    Log.i(TAG, "[onStartGame] " + ex.toString());
                }

                this.questionIndex = 0;
                if (this.quizData != null) {
                    // An opponent from the quiz data replaces the one from the intent only when a
                    // "random" extra was passed, since -1 is the default read in onCreate.
                    if (this.random != -1 && this.quizData.opponent != null) {
                        this.opponent = this.quizData.opponent;
                        this.showOpponent();
                    }

                    this.showNextQuestion();
                }
            }

        }
    }

    /**
     * Method executed after the last question was answered
     * and gets the result from the server.
     * It then starts the GameResultActivity displaying the
     * complete quiz result (e.g. right or wrong answers).
     */
    @Override
    public void onSaveGame(QuizStatusData quizStatusData, final int statusCode) {
        if (this.isFinishing()) {
            Log.i(TAG, "[onSaveGame] Activity is isFinishing");
        } else {
            // The quit dialog checks gameSaved so that answers are not sent a second time.
            this.gameSaved = true;
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }

            this.progressBar.setVisibility(View.INVISIBLE);
            this.progressDialog.dismiss();
            Intent i = new Intent(this, GameResultActivity.class);
            i.putExtra("quizdata", this.jsonConverter.toJson(quizStatusData));
            i.putExtra("opponent", this.jsonConverter.toJson(this.opponent));
            i.putExtra("statuscode", statusCode);
            this.startActivity(i);
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * Method executed if a question was answered or the timeout
     * of a question occurred and saves the current user answer.
     *
     * @param answerId Id of that answer or null if the timeout occurred
     */
    @Override
    public void onNextQuestion(String answerId) {
        this.selectedAnswerId = answerId;
        if (answerId == null) {
            // On timeout a wrong answer is recorded for the question. Each non-right answer
            // overwrites the previous one, so the last wrong answer in the list is stored. If
            // every answer is marked right, nothing is stored for this question.
            for(int i = 0; i < this.currentQuestion.answer.size(); ++i) {
                if (!this.currentQuestion.answer.get(i).isright) {
                    this.answers.put(this.currentQuestion.questionid, this.currentQuestion.answer.get(i).answerid);
                }
            }
        } else {
            this.answers.put(this.currentQuestion.questionid, answerId);
        }

        // The index is advanced before showNextQuestion, which uses it to choose the next question
        // or to finish the quiz.
        ++this.questionIndex;
        this.showNextQuestion();
        // This is reset only after showNextQuestion has prepared the next question.
        this.selectedAnswerId = null;
    }

    /**
     * Cancels the game timer.
     */
    @Override
    public void onAnswerSelected(String answerId) {
        this.selectedAnswerId = answerId;
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        // selectedAnswerId is cleared again directly after being set, so onFinish and
        // onNextQuestion do not see this value.
        this.selectedAnswerId = null;
        this.questionFragment.disableAnswers();
    }

    @Override
    public void onCanceled() {
    }

    /**
     * Shows a dialog asking the user whether to give up the
     * current game or to continue it.
     */
    public void showQuitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setNegativeButton(R.string.quit, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Analytics.trackEvent("Game", "Give up a game", "");
                if (GameActivity.this.quizData == null) {
                    // No quiz has arrived yet, so there are no answers to send: the game is left.
                    GameActivity.this.finish();
                } else if (!GameActivity.this.gameSaved) {
                    // Only the answers collected so far are sent. The task is given this activity
                    // as its callback, and the dialog itself does not finish the activity.
                    GameActivity.this.quizAnswerData = new QuizAnswerData(GameActivity.this.quizData.getItemID(), GameActivity.this.answers, false);
                    AsyncTaskCompat.executeParallel(new CompleteQuizTask(GameActivity.this, GameActivity.this.getApplicationContext(), GameActivity.this.quizData.getItemID(), GameActivity.this.quizAnswerData));
                }

                if (GameActivity.this.countDownTimer != null) {
                    GameActivity.this.countDownTimer.cancel();
                }

                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.continue_game, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.setTitle(this.getString(R.string.cancelGameTitle));
        builder.setMessage(this.getString(R.string.cancelGameMessage));
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Once a question is on screen, back asks before quitting. Before that, it closes the
        // activity normally.
        if (this.questionFragment != null) {
            this.showQuitDialog();
        } else {
            super.onBackPressed();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Initializes the dimensions of the layout of the activity depending
     * on the resolution of the screen. The countdown timer is started
     * after the server returned the questions and questionIDs of the quiz.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_game);
        String opponentJson = this.getIntent().getStringExtra("opponent");
        this.quizId = this.getIntent().getStringExtra("quizid");
        // -1 marks a missing "random" extra. onStartGame checks for this value.
        this.random = this.getIntent().getIntExtra("random", -1);
        this.opponent = this.jsonConverter.fromJson(opponentJson, UserData.class);
        this.answers = new HashMap<>();
        this.gameSaved = false;


        this.progressBar = (IconRoundCornerProgressBar)this.findViewById(R.id.progress);
        // The timer bar stays hidden until the first question is shown.
        this.progressBar.setVisibility(View.INVISIBLE);

        String opponentId;
        if (this.opponent != null) {
            opponentId = this.opponent.getItemID();
            // Details are requested only when the passed opponent has no score. onResult then
            // refreshes the opponent view.
            if (this.opponent.score == null) {
                AsyncTaskCompat.executeParallel(new DetailTask(this, this.getApplicationContext(), this.opponent.getItemID(), String.valueOf(this.opponent.getType()), String.valueOf(this.opponent.getItemProviderID())));
            }
        } else {
            opponentId = null;
        }

        this.setupLayout();
        this.progressDialog = ProgressDialog.show(this, null, "loading", true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog with back leads to the quit dialog instead of closing
        // silently.
        this.progressDialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                GameActivity.this.showQuitDialog();
            }
        });
        this.progressDialog.show();
        // opponentId is null when the intent carried no opponent.
        AsyncTaskCompat.executeParallel(new StartQuizTask(this, this.getApplicationContext(), this.quizId, opponentId, this.random));
    }
}
