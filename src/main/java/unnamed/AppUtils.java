/*
 * Static helpers shared by the app's screens. They build share, invite and feedback intents,
 * convert bitmaps to and from Base64 and set up the toolbar. They also show a user's level through
 * avatar border colors, title text and a letter placeholder. Several helpers switch on the user's
 * level string parsed as an integer, mapping rookie, advanced and expert to yellow, green and
 * blue. Network and location checks query system services, and no state is kept beyond a log tag
 * and the format used for encoding.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AppUtils {

    private static final String LOG_TAG = AppUtils.class.getSimpleName();


    /**
     * Returns null when inviteUrl is null, so callers must check before starting it. Otherwise a
     * chooser wraps a plain-text send whose text is a fixed German line followed by the URL.
     */
    public static Intent createInviteIntent(Context context, String inviteUrl) {

        Intent intent = null;
        if (inviteUrl == null) {
            Log.i(LOG_TAG, "[inviteFriends] url is null");
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String body = "Deine Zukunft, teste dein Wissen.\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, body + inviteUrl);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_text));
            intent = Intent.createChooser(sendIntent, context.getString(R.string.share_using));
        }
        return intent;
    }

    /**
     * Adds only the non-null names and points, as n1, n2, p1 and p2, URL-encoded through
     * buildQueryString. Example: name1 "A B" and points1 "7" give url + "?n1=A+B&p1=7&", in the
     * map's iteration order. With all four null the text is url + "?". Returns null when url is
     * null.
     */
    public static Intent createShareResultIntent(Context context, String url, String name1, String name2, String points1,String points2) {

        Intent intent = null;
        if (url == null) {
            Log.i(LOG_TAG, "[shareGameResult] url is null");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            if (name1 != null) {
                params.put("n1", name1);
            }

            if (name2 != null) {
                params.put("n2", name2);
            }

            if (points1 != null) {
                params.put("p1", points1);
            }

            if (points2 != null) {
                params.put("p2", points2);
            }

            String paramsString = ApiClient.buildQueryString(params, true);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, url + "?" + paramsString);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.result));
            intent = Intent.createChooser(sendIntent, context.getString(R.string.share_using));

        }

        return intent;
    }

    /**
     * ScaleToFit.CENTER keeps the aspect ratio, so the result fits inside newWidth by newHeight
     * rather than filling it. For example, a 200x100 bitmap asked for 50x50 comes out 50x25.
     * Filtering is on to smooth the resample.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);

    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
     * null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64Bitmap(String data) {
        byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Returns null if the package manager cannot find this app's own package.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Compresses with the shared format at quality 100 and Base64-encodes with DEFAULT flags,
     * which insert line breaks into the output. JPEG has no alpha channel, so transparency is
     * lost. A null bitmap gives null.
     */
    public static String encodeBitmapBase64(Bitmap image) {
        if(image==null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(compressFormat, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Static fields are initialized when the class loads, so this is set before encodeBitmapBase64
     * can run even though it is declared later.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Needs the activity layout to contain main_toolbar and logo. It clears the title, installs
     * the toolbar as the action bar and makes the logo open an info dialog. When logoBackArrow is
     * set, the navigation arrow does up navigation to the declared parent activity if feedback is
     * true, and otherwise acts as the back button.
     */
    public static void setupToolbar(final AppCompatActivity act, boolean logoBackArrow, final boolean feedback) {
        Toolbar toolbarTop = (Toolbar) act.findViewById(R.id.main_toolbar);
        ImageView logo=(ImageView)act.findViewById(R.id.logo);
        toolbarTop.setTitle("");
        act.setSupportActionBar(toolbarTop);
        logo.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                InfoDialogFragment.newInstance(act.getString(R.string.info),act.getString(R.string.info_text)).show(act.getSupportFragmentManager(), null);
            }
        });

        if (logoBackArrow) {

            toolbarTop.setNavigationIcon(R.drawable.ic_action_left_arrow5);
            toolbarTop.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedback) {
                        Intent intent = NavUtils.getParentActivityIntent(act);

                        // If the parent belongs in another task, a new task stack is built from
                        // the parent's hierarchy; otherwise the activity navigates up within its
                        // own task.
                        if(NavUtils.shouldUpRecreateTask(act, intent)){
                            TaskStackBuilder.create(act).addNextIntentWithParentStack(intent).startActivities();
                        } else{
                            NavUtils.navigateUpFromSameTask(act);
                        }

                    } else {
                        act.onBackPressed();
                    }
                }
            });
        }

    }

    /**
     * Margins are in pixels and are applied only when the view's layout params support margins;
     * otherwise the call does nothing. requestLayout makes the new margins take effect.
     */
    static public void setMargins (View v, int l, int t, int r, int b) {
        if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Level is a numeric string, and a non-numeric value makes Integer.valueOf throw
     * NumberFormatException. Level 1 and unknown levels hide the title with INVISIBLE, which keeps
     * its space. Nothing here makes the title visible again, so a reused view stays hidden.
     * Because the LEVEL constants share this switch with case 1, none of them equals 1.
     */
    public static void setLevelTitle(TextView titleText,UserData userData) {
        if (userData != null) {
            if (userData.level!=null) {
                switch (Integer.valueOf(userData.level)) {
                    case 1:
                        titleText.setVisibility(View.INVISIBLE);
                        break;
                    case UserData.LEVEL_ROOKIE:
                        titleText.setText("Rookie");
                        break;
                    case UserData.LEVEL_ADVANCED:
                        titleText.setText("Advanced");
                        break;
                    case UserData.LEVEL_EXPERT:
                        titleText.setText("Expert");
                        break;
                    default:
                        titleText.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Hides the avatar and shows the optional progress bar while it works. scala picks the pixel
     * size: 1 gives 600, 2 gives 400 and anything else 500. The letter color follows the level,
     * and level 1 or an unknown level gives white.
     */
    public static void loadAvatar(final CircleImageView avatar, final ProgressBar progressBar, UserData userData, final Context context,int scala) {
        if (progressBar!=null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        avatar.setVisibility(View.INVISIBLE);

        int imageSize;
        if (scala==1) {
            imageSize=600;
        } else if (scala==2) {
            imageSize=400;
        } else {
            imageSize=500;
        }

        // Yellow stays the color when userData or its level is null.
        int charColor=context.getResources().getColor(R.color.yellow);

        if (userData != null) {
            if (userData.level!=null) {
                switch (Integer.valueOf(userData.level)) {
                    case 1:
                        charColor = context.getResources().getColor(R.color.white);
                        break;
                    case UserData.LEVEL_ROOKIE:
                        charColor = context.getResources().getColor(R.color.yellow);
                        break;
                    case UserData.LEVEL_ADVANCED:
                        charColor = context.getResources().getColor(R.color.green);
                        break;
                    case UserData.LEVEL_EXPERT:
                        charColor = context.getResources().getColor(R.color.blue);
                        break;
                    default:
                        charColor = context.getResources().getColor(R.color.white);
                        break;
                }
            }
        }

        if (userData!=null) {
            // With no or an empty username there is no letter placeholder, so the avatar is shown
            // with whatever drawable it already had.
            if (userData.username==null || userData.username.isEmpty()) {
                if (progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }
                avatar.setVisibility(View.VISIBLE);
            } else {
                // placeholder showing the first letter of the username
                final TextDrawable letterDrawable = TextDrawable.builder()
                        .beginConfig()
                        .width(imageSize)
                        .height(imageSize)
                        .endConfig()

                        .buildRound(String.valueOf(userData.username.toUpperCase().charAt(0)), charColor);
                // Setting the letter first means the avatar already holds the placeholder by the
                // time it is shown, including when there is no image URL.
                avatar.setImageDrawable(letterDrawable);

                if (userData.avatarurl==null||userData.avatarurl.equals("")) {
                    if (progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    avatar.setVisibility(View.VISIBLE);
                    avatar.setImageDrawable(letterDrawable);
                } else {
                    // Picasso loads asynchronously, resizes to the square size and center-crops.
                    // One of the two callbacks then reveals the avatar and hides the progress bar.
                    Picasso.with(context)
                            .load(userData.avatarurl)
                            .resize(imageSize, imageSize)
                            .centerCrop()
                            .into(
                                    avatar, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            if (context!=null) {
                                                if (progressBar!=null) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                                avatar.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            // On failure the letter placeholder is set again, so
                                            // the avatar shows the letter after a failed load.
                                            if (context!=null) {
                                                if (progressBar!=null) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                                avatar.setVisibility(View.VISIBLE);
                                                avatar.setImageDrawable(letterDrawable);
                                            }
                                        }
                                    }
                            );
                }
            }
        }
    }

    /**
     * Colors the avatar border by level and shows the level name with the score, as "Rookie (120)"
     * for a rookie with score 120. Level 1 and unknown levels leave the border as it is and hide
     * the score text. The text is set only when both scoreText and score are non-null.
     */
    public static void setLevelBorderWithScore(UserData userData, CircleImageView avatar,Context context,TextView scoreText) {
        if (avatar!=null && userData!=null) {
            if (userData.level!=null) {
                switch (Integer.valueOf(userData.level)) {
                    case UserData.LEVEL_ROOKIE:
                        avatar.setBorderColor(context.getResources().getColor(R.color.yellow));
                        if (scoreText!=null&&userData.score!=null) {
                            scoreText.setText("Rookie" + " (" + userData.score + ")");
                        }
                        break;
                    case UserData.LEVEL_ADVANCED:
                        avatar.setBorderColor(context.getResources().getColor(R.color.green));
                        if (scoreText!=null&&userData.score!=null) {
                            scoreText.setText("Advanced" + " (" + userData.score + ")");
                        }
                        break;
                    case UserData.LEVEL_EXPERT:
                        avatar.setBorderColor(context.getResources().getColor(R.color.blue));
                        if (scoreText!=null&&userData.score!=null) {
                            scoreText.setText("Expert" + " (" + userData.score + ")");
                        }
                        break;
                    default:
                        if (scoreText!=null) {
                            scoreText.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Passes feedback as false, so the arrow, when shown, behaves like the back button.
     */
    public static void setupBackNavigation(boolean logoBackArrow, AppCompatActivity act) {
        setupToolbar(act, logoBackArrow, false);
    }

    /**
     * Returns a configured builder that has not been shown, or null when message is null, so
     * callers must check before calling show. The OK button only dismisses the dialog.
     */
    public static AlertDialog.Builder createErrorDialog(Context context, String message) {
        AlertDialog.Builder builder = null;
        if (message == null) {
            Log.i(LOG_TAG, "[loginErrorDalog] message is null");
        } else {
            builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        return builder;
    }

    public static Intent createFeedbackIntent(Context context) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject));
        String appVersionName = getAppVersionName(context);
        String deviceInfo = Build.MODEL + "/" + Build.VERSION.RELEASE;

        // The body is the template text, then a version line when the version name is known, a
        // platform line, and a device line in the form MODEL/RELEASE.
        String emailBody = context.getString(R.string.email_body) + "\n\n";

        if (appVersionName != null && !appVersionName.isEmpty()) {
            emailBody += context.getString(R.string.version_name) + ": " + appVersionName + "\n";
        }

        emailBody += context.getString(R.string.plattform) + ": Android\n";
        if (!deviceInfo.isEmpty()) {
            emailBody += context.getString(R.string.device_os) + ": " + deviceInfo;
        }


        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        return intent;
    }

    /**
     * Uses the same level-to-border mapping as setLevelBorderWithScore, but the text is the level
     * name alone. The name still appears only when score is non-null, even though the score itself
     * is not shown.
     */
    public static void setLevelBorderTitle(UserData userData,CircleImageView avatar,Context context,TextView scoreText) {

        if (avatar!=null&&userData!=null) {
            if (userData.level!=null) {
                switch (Integer.valueOf(userData.level)) {
                    case UserData.LEVEL_ROOKIE:
                        avatar.setBorderColor(context.getResources().getColor(R.color.yellow));
                        if (scoreText!=null&&userData.score!=null) {
                            scoreText.setText("Rookie");
                        }
                        break;
                    case UserData.LEVEL_ADVANCED:
                        avatar.setBorderColor(context.getResources().getColor(R.color.green));
                        if (scoreText!=null&&userData.score!=null) {
                            scoreText.setText("Advanced");
                        }
                        break;
                    case UserData.LEVEL_EXPERT:
                        avatar.setBorderColor(context.getResources().getColor(R.color.blue));
                        if (scoreText!=null&&userData.score!=null) {
                            scoreText.setText("Expert");
                        }
                        break;
                    default:
                        if (scoreText!=null) {
                            scoreText.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }

    }

    /**
     * isConnectedOrConnecting is also true while a connection is still being set up, so true here
     * does not mean a connection is up yet.
     */
    public static  boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Returns true only when both the GPS and the network provider are enabled; a provider check
     * that throws counts as disabled.
     */
    public static boolean isLocationEnabled(Context context) {

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return gps_enabled && network_enabled;
    }
}
