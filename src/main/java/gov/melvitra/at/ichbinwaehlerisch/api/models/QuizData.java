/*
 * Gson model for a quiz, holding the opponent as a UserData and the ordered list of questions,
 * plus the inherited item fields.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class QuizData extends BaseJsonItem {

    @SerializedName("opponent")
    public UserData opponent;

    @SerializedName("questions")
    public List<QuestionData> questions;


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("QuizData{");
        sb.append("opponent='").append(opponent);
        sb.append("questions='").append(questions);
        sb.append('}');
        return sb.toString();
    }
}
