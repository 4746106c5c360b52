/*
 * A screen with three list rows, each paired with a checkbox, and a button that opens
 * PartyActivity with a "ballot" scene transition and a fade. Tapping a row flips its checkbox, so
 * the whole row acts as the toggle. The checkbox states live only in these views: the intent to
 * PartyActivity carries no extras.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import gov.melvitra.at.ichbinwaehlerisch.R;

import unnamed.AppUtils;

public class ElectionActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election);
        AppUtils.setupBackNavigation(true, this);

        // The transition uses the tapped button v as the shared element.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ElectionActivity.this, v, "ballot");
                Intent intent = new Intent(v.getContext(), PartyActivity.class);
                Bundle bundle = options.toBundle();
                ActivityCompat.startActivity(ElectionActivity.this, intent, bundle);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Each row is paired with its checkbox by number (listitem1 with checkbox1, and so on),
        // and the box is looked up again on every tap. The if/else sets the opposite of the
        // current state, so the box flips each time.
        findViewById(R.id.listitem1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox1);
                if (checkBox.isChecked())
                    checkBox.setChecked(false);
                else
                    checkBox.setChecked(true);
            }
        });

        findViewById(R.id.listitem2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox2);
                if (checkBox.isChecked())
                    checkBox.setChecked(false);
                else
                    checkBox.setChecked(true);
            }
        });

        findViewById(R.id.listitem3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox3);
                if (checkBox.isChecked())
                    checkBox.setChecked(false);
                else
                    checkBox.setChecked(true);
            }
        });
    }
}
