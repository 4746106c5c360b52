/*
 * Shows a paged list of users fetched by UserDataTask for the coordinates stored through
 * UserPrefs, under a header label naming the place of those coordinates. Fetches start from
 * onStart when the list is empty, from onResume when OneShotFlag.consumePending() reports a
 * pending reload, and from scroll paging through onLoadMore. Each request asks for a page of "30"
 * rows starting at the adapter's current item count, and sets the shared loading flag, which
 * onResult clears. A swipe refresh asks for one location fix and passes it to UserPrefs and to
 * LocationSaveTask. onLocationSaved then clears the list and fetches again from offset zero.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseJsonResponse;
import unnamed.LoadMorePaginator;
import unnamed.LoadMoreCallback;
import unnamed.LocationSaveCallback;
import unnamed.LocationSaveTask;
import unnamed.OneShotFlag;
import unnamed.UserDataCallback;
import unnamed.UserDataTask;
import unnamed.UserListAdapter;
import unnamed.UserPrefs;

/**
 * The MissingPermission suppression covers the LocationManager.requestSingleUpdate call in
 * requestLocation.
 */
@SuppressWarnings({"ResourceType", "MissingPermission"})
public class NearbyOpponentsActivity extends AppCompatActivity implements LoadMoreCallback, UserDataCallback, LocationSaveCallback {

    final static String TAG = NearbyOpponentsActivity.class.getSimpleName();

    private RecyclerView opponentsList;
    private ProgressBar progressBar;
    private UserListAdapter opponentsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMorePaginator endlessScrollListener;
    // Set when a UserDataTask is started and cleared in onResult. onLoadMore, onStart and onResume
    // start no new fetch while it is true, and onLocationSaved resets it before fetching.
    private boolean loading;
    private TextView emptyView;
    // Coordinates as text, passed to every UserDataTask. showLocationName and onStart fill them
    // from UserPrefs, and onStart can set them back to null when nothing is stored.
    private String latitude;
    private String longitude;

    // Returns a dialog builder when both the GPS and the network providers are off, and null
    // otherwise, so the caller shows a dialog only in that case. A provider check that throws
    // counts as disabled, because its flag keeps the false default.
    private AlertDialog.Builder buildLocationSettingsDialog(final Context context, final ProgressBar progressBar) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;
        try {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isGPSEnabled && !isNetworkEnabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system location settings, so the user can turn a provider on and
                    // come back to onResume.
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Cancelling closes the screen, because no location fix can be obtained while
                    // both providers are off.
                    finish();
                }
            });
            return dialog;
        }
        return null;
    }

    // A null fix only stops the refresh spinner. Otherwise the fix goes into UserPrefs before
    // LocationSaveTask starts, so onLocationSaved, which reads the coordinates back through
    // showLocationName, sees the new values. The task gets them as text, e.g. latitude 48.2
    // becomes "48.2".
    private void handleLocation(Location location) {
        if (location == null) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            UserPrefs.saveLocation(getApplicationContext(), location);
            LocationSaveTask locationSaveTask = new LocationSaveTask(this, getApplicationContext(), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            locationSaveTask.execute();
        }
    }

    // Only stops the refresh spinner when AppUtils reports location as disabled.
    final void requestLocation() {
        if (AppUtils.isLocationEnabled(getApplicationContext())) {
            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    handleLocation(location);
                    // Unregisters this listener once the first fix has been handled.
                    locationManager.removeUpdates(this);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Log.i(TAG, provider);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Log.i(TAG, provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Log.i(TAG, provider);
                }
            };
            Criteria criteria = new Criteria();
            // Asks for fine accuracy with no power limit, so the manager may choose the GPS
            // provider when it is on.
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

            // A null Looper delivers the callback on the calling thread's looper, here the main
            // thread, so handleLocation can update views directly.
            locationManager.requestSingleUpdate(criteria, locationListener, null);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // Reverse-geocodes the stored coordinates into the header label and copies them into the
    // latitude/longitude fields. If the geocoder throws IOException, the label keeps its text.
    private void showLocationName() {
        Geocoder geocoder = new Geocoder(NearbyOpponentsActivity.this, Locale.getDefault());
        List<Address> addresses = null;
        TextView locationTextView = (TextView) findViewById(R.id.location);
        String lat = UserPrefs.getLatitude(NearbyOpponentsActivity.this);
        String lon = UserPrefs.getLongitude(NearbyOpponentsActivity.this);

        if (lat != null && lon != null) {
            // The fields are updated here, so the later fetches in onLoadMore, onResume and
            // onLocationSaved use the stored coordinates.
            latitude = lat;
            longitude = lon;
            try {
                // 1 = Anzahl der Ergebnisse die returned werden sollen
                addresses = geocoder.getFromLocation(Double.valueOf(lat), Double.valueOf(lon), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The label text has the form "locality, country", e.g. "Graz, Austria". An empty
            // result list leaves the builder empty, so the label is cleared, while a null list
            // leaves the old text.
            StringBuilder sb = new StringBuilder();
            if (addresses != null) {
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    sb.append(address.getLocality()).append(", ");
                    sb.append(address.getCountryName());
                }
                locationTextView.setText(sb.toString());
            }
        } else {
            // error case
            locationTextView.setText(getString(R.string.noLocation));
        }
    }

    // nextPage is not used. The offset is the adapter's item count, so after 30 rows the next
    // request starts at offset 30. Without network the progress indicators are stopped and loading
    // stays false, so a later call can try again.
    @Override
    public void onLoadMore(int nextPage) {
        if (!loading) {
            int offset = opponentsAdapter.getItemCount();
            if (AppUtils.isNetworkAvailable(this)) {
                new UserDataTask(this, getApplicationContext(), latitude, longitude, String.valueOf(offset), "30").execute();
                loading = true;
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResult(List<UserData> users) {
        // loading is cleared before anything else, so paging can continue after this page.
        loading = false;
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (users != null) {
            opponentsAdapter.addUsers(users);
            // The list is shown first, then the check below switches back to the empty view when
            // the adapter is still empty, e.g. when the first page comes back with no users.
            emptyView.setVisibility(View.GONE);
            opponentsList.setVisibility(View.VISIBLE);
            if (opponentsAdapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                opponentsList.setVisibility(View.GONE);
            }
        } else if (opponentsAdapter.isEmpty()) {
            // error case; rows already listed stay
            emptyView.setVisibility(View.VISIBLE);
            opponentsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_opponents);
        // The true argument to AppUtils.setupBackNavigation is passed before any view lookups.
        AppUtils.setupBackNavigation(true, this);

        opponentsList = (RecyclerView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        opponentsAdapter = new UserListAdapter(this);
        endlessScrollListener = new LoadMorePaginator(opponentsList);
        // Registers this activity as the paginator's load-more callback, which leads to
        // onLoadMore.
        endlessScrollListener.setLoadMoreListener(this);
        loading = false;
        // showLocationName uses only the location label, so it can run before swipeRefreshLayout
        // and emptyView are assigned.
        showLocationName();
        opponentsList.setAdapter(opponentsAdapter);
        opponentsList.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyView = (TextView) findViewById(R.id.empty_view);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestLocation();
            }
        });
        // A fix is requested at once only when location is on and no coordinates are stored yet.
        // Otherwise the first fetch is left to onStart.
        if (AppUtils.isLocationEnabled(getApplicationContext()) && (UserPrefs.getLongitude(this) == null || UserPrefs.getLatitude(this) == null)) {
            progressBar.setVisibility(View.VISIBLE);
            requestLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is rebuilt on every resume, so coming back from the location settings with
        // both providers still off shows it again.
        AlertDialog.Builder locationSettingsDialog = buildLocationSettingsDialog(this, progressBar);
        if (locationSettingsDialog != null) {
            locationSettingsDialog.show();
            if (AppUtils.isLocationEnabled(getApplicationContext())) {
                showLocationName();
            }
        }
        if (AppUtils.isLocationEnabled(getApplicationContext())) {
            showLocationName();
            // Because of the short-circuit, consumePending is called only when no fetch is
            // running, so a pending reload is not used up while a page is loading.
            if (!loading && OneShotFlag.consumePending()) {
                // Clearing first makes the offset zero, so the reload replaces the list instead of
                // adding to it.
                opponentsAdapter.clear();
                int offset = opponentsAdapter.getItemCount();
                new UserDataTask(this, getApplicationContext(), latitude, longitude, String.valueOf(offset), "30").execute();
                loading = true;
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches only when the adapter is empty and no fetch runs, so rows survive a stop/start.
        // Without network or stored coordinates it shows the noLocation label instead.
        if (opponentsAdapter.isEmpty() && !loading) {
            int offset = opponentsAdapter.getItemCount();
            // The coordinates are read again from UserPrefs here, so a fix saved since onCreate is
            // used for this first page.
            latitude = UserPrefs.getLatitude(this);
            longitude = UserPrefs.getLongitude(this);
            if (AppUtils.isNetworkAvailable(this) && longitude != null && latitude != null) {
                new UserDataTask(this, getApplicationContext(), latitude, longitude, String.valueOf(offset), "30").execute();
                loading = true;
            } else {
                TextView location = (TextView) findViewById(R.id.location);
                location.setText(getString(R.string.noLocation));
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onLocationSaved(BaseJsonResponse response) {
        // The callback does not inspect the response. While the activity is finishing, nothing is
        // refreshed.
        if (isFinishing()) {
            Log.i(TAG, "[onLocationSaved] Activity is isFinishing");
        } else {
            loading = false;
            // Reads the coordinates that handleLocation stored back into the fields before the new
            // fetch uses them.
            showLocationName();
            // Clearing drops the rows for the old location and makes the new request start at
            // offset zero.
            opponentsAdapter.clear();
            endlessScrollListener.setLoadMoreListener(this);
            if (!loading) {
                int offset = opponentsAdapter.getItemCount();
                if (AppUtils.isNetworkAvailable(this) && longitude != null && latitude != null) {
                    new UserDataTask(this, getApplicationContext(), latitude, longitude, String.valueOf(offset), "30").execute();
                    loading = true;
                } else {
                    // Without network, the list stays cleared until a later refresh or resume
                    // fetches again.
                    Log.i(TAG, "[onLocationSaved] no internet connection");
                }
            }
        }
    }
}
