/*
 * Gson model for one answer option of a quiz question: its id, its text and whether it is the
 * correct one, plus the common item fields inherited from BaseJsonItem.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public class AnswerData extends BaseJsonItem {


    @SerializedName("answerid")
    public String answerid;

    @SerializedName("answer")
    public String answer;

    /**
     * Gson leaves this false when the JSON has no "isright" key.
     */
    @SerializedName("isright")
    public boolean isright;

    public AnswerData() {
        super();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AnswerData{");
        sb.append("answer='").append(answer).append('\'');
        sb.append(", answerid=").append(answerid);
        sb.append(", isright='").append(isright);
        sb.append('}');
        return sb.toString();
    }
}
