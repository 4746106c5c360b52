/*
 * Gson model for a quiz's state, holding a status code, the player's score, the opponent's score
 * and the match points.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public class QuizStatusData extends BaseJsonItem {

    /**
     * These are the codes for the status field. A missing "status" key leaves 0, which reads as
     * GAME_STATUS_OUTSTANDING.
     */
    public static final int GAME_STATUS_OUTSTANDING    =0;
    public static final int GAME_STATUS_FINISHED       =1;
    public static final int GAME_STATUS_DECLINED       =2;
    public static final int GAME_STATUS_SINGLEPLAYER   =3;


    @SerializedName("status")
    public int status;

    @SerializedName("myscore")
    public int myscore;

    @SerializedName("matchpoints")
    public int matchPoints;

    @SerializedName("opponentscore")
    public int opponentScore;


    public QuizStatusData() {
        super();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("QuizStatusData{");
        sb.append("status='").append(status);
        sb.append("myscore='").append(myscore);
        sb.append("opponentScore='").append(opponentScore);
        sb.append("matchPoints='").append(matchPoints);
        sb.append('}');
        return sb.toString();
    }
}
