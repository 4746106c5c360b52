package gov.melvitra.at.ichbinwaehlerisch.api.models;

import java.util.List;

import unnamed.akj;

/**
 * Quiz with its opponent and question list. Both are null until set, since only the implicit
 * constructor exists.
 */
public class QuizData extends BaseJsonItem {

    @akj(a = "opponent")
    public UserData opponent;

    @akj(a = "questions")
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
