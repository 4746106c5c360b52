/*
 * Holds a player's answers to a quiz, keyed by the JSON names quizid, answers and isfinished. The
 * constructor sets all three fields, and each has a getter and setter.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public class QuizAnswerData {

    @SerializedName("quizid")
    private String quizID;

    /**
     * Gson writes map keys as JSON strings, so an entry with key 3 appears as "3" in the output.
     */
    @SerializedName("answers")
    private HashMap<Integer, String> answers;

    @SerializedName("isfinished")
    private boolean isFinished;

    public QuizAnswerData(final String quizID, final HashMap<Integer, String> answers, boolean isFinished) {
        this.quizID = quizID;
        // The caller's map is stored without copying, so later changes to it show up in this
        // object.
        this.answers = answers;
        this.isFinished = isFinished;
    }

    public HashMap<Integer, String> getAnswers() {
        return answers;
    }

    public String getQuizID() {
        return quizID;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setAnswers(HashMap<Integer, String> answers) {
        this.answers = answers;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public void setQuizID(String quizID) {
        this.quizID = quizID;
    }
}
