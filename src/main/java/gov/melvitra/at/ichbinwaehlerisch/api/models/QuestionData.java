/*
 * Gson model for one quiz question with a numeric id, its text and its answer options. It does not
 * extend BaseJsonItem, so it has no item id or type fields.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class QuestionData  {

    @SerializedName("questionid")
    public int questionid;

    @SerializedName("question")
    public String question;

    /**
     * The JSON key is the singular "answer" but holds an array, and the list is null when the key
     * is absent.
     */
    @SerializedName("answer")
    public List<AnswerData> answer;

    public QuestionData() {
        super();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("QuestionData{");
        sb.append("answer='").append(answer);
        sb.append(", question=").append(question).append('\'');
        sb.append(", questionid='").append(questionid);
        sb.append('}');
        return sb.toString();
    }
}
