/*
 * Shows one week's highscore list in a RecyclerView with pull-to-refresh. Loads run as
 * HighscoreTask instances on the parallel AsyncTask executor and report back through onResult,
 * which hides the spinner, stops the refresh indicator and hands the users to the adapter.
 * onResume starts a load only while the adapter is empty, so rows that are already loaded are
 * reused, while a swipe always reloads.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

public class HighscoreListFragment extends Fragment implements HighscoreCallback, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = HighscoreListFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreate; null when no week was supplied.
     */
    private String week;
    private HighscoreAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public HighscoreListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param week the week to load the highscores for.
     * @return A new instance of fragment HighscoreListFragment.
     */
    public static HighscoreListFragment newInstance(String week) {
        HighscoreListFragment fragment = new HighscoreListFragment();
        Bundle args = new Bundle();
        args.putString("week", week);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_highscore_list, container, false);



        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Stays visible until the first onResult hides it.
        progressBar.setVisibility(View.VISIBLE);

        //create and set up listadapter for recycler view
        recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HighscoreAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        //init swiperefreshlayout
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onRefresh() {
        // Passes true as the last task argument, where the load from onResume passes false.
        AsyncTaskCompat.executeParallel(new HighscoreTask(this, getActivity(), week, true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            week = getArguments().getString("week", null);
        }
    }

    @Override
    public void onResult(List<UserData> users) {
        // The task can finish after the user has left. Touching views then would act on a detached
        // fragment, so the result is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.w(TAG, "[onHighscoreLoaded] activity null or finishing.");
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Stops the swipe indicator whether the load came from a swipe or from onResume.
        refreshLayout.setRefreshing(false);

        // A null list leaves the current rows in place, although both progress indicators are
        // already hidden.
        if (users != null) {
            adapter.setUsers(users);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Load new values only when the adapter is empty
        if (adapter.getItemCount() == 0) {
            AsyncTaskCompat.executeParallel(new HighscoreTask(this, getActivity(), week, false));
        }
    }
}
