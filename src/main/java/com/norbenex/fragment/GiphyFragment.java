/*
 * Shows a grid of Giphy results that is filled again on every search, category pick, clear or
 * retry. Each of these calls loadGifs, which saves the query, checks the network, builds the
 * request address and starts a getGifs task; the task downloads and parses the reply off the main
 * thread, and onPostExecute swaps the new items into the gifs list the adapter shares, or shows
 * the error layout. Views are inflated in onCreateView and wired in onActivityCreated, which also
 * loads trending.
 */
package com.norbenex.fragment;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norbenex.R;
import com.norbenex.adapter.GifphyAdapter;
import com.norbenex.databinding.FragmentGiphyBinding;
import com.norbenex.utils.LogUtils;
import com.norbenex.utils.Utils;
import com.google.android.gms.ads.AdRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The Giphy tab: trending GIFs on open, a search field and a category list, from the Giphy v1
 * API. Its address is the preference pref_giphy_url, by default R.string.giphy_api_url.
 */
public class GiphyFragment extends Fragment {
    FragmentGiphyBinding binding;
    /**
     * Shared with the adapter: the task clears and refills this very list.
     */
    ArrayList<JSONObject> gifs = new ArrayList<>();
    GifphyAdapter adapter;
    /**
     * The last query asked for, even if it failed, so Retry repeats it; empty means trending.
     */
    String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_giphy, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.bannerContainer.loadAd(new AdRequest.Builder().build());
        adapter = new GifphyAdapter(getActivity(), gifs);
        // Three columns.
        binding.gifsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        binding.gifsRecyclerView.setAdapter(adapter);
        binding.searchGifsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the keyboard's search action runs a query; the text is trimmed, so
                    // blank input loads trending.
                    loadGifs(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        binding.clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.searchGifsEditText.setText("");
                loadGifs("");
            }
        });
        // The first entry only names the list.
        binding.giphyCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    loadGifs(parent.getItemAtPosition(position).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGifs(query);
            }
        });
        binding.backToTopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.gifsRecyclerView.scrollToPosition(0);
            }
        });
        loadGifs("");
    }

    /**
     * Trending for an empty query, else the search. Offline, the error layout takes the grid's
     * place until retry.
     */
    void loadGifs(String query) {
        this.query = query;
        boolean online = Utils.getInstance(getActivity()).isOnline();
        showNetworkError(!online);
        // Offline nothing is requested; the error layout stays until Retry or another query finds
        // a connection.
        if (!online) {
            return;
        }
        // The base address comes from preferences with the string resource as fallback; the path
        // is appended unencoded and the parameters encoded. For the query "funny cats" the result
        // is the base plus v1/gifs/search?api_key=<key>&q=funny%20cats.
        Uri.Builder uri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("pref_giphy_url", getString(R.string.giphy_api_url))).buildUpon()
                .appendEncodedPath(query.isEmpty() ? "v1/gifs/trending" : "v1/gifs/search")
                .appendQueryParameter("api_key", getString(R.string.giphy_api_key));
        if (!query.isEmpty()) {
            uri.appendQueryParameter("q", query);
        }
        new getGifs().execute(uri.build().toString());
    }

    void showNetworkError(boolean error) {
        binding.networkErrorLayout.setVisibility(error ? View.VISIBLE : View.GONE);
        binding.gifsRecyclerView.setVisibility(error ? View.GONE : View.VISIBLE);
    }

    /*loading the result items of one API call in the background*/
    public class getGifs extends AsyncTask<String, Integer, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... urls) {
            try {
                // The request uses HttpURLConnection's default GET.
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads the whole body in 4 KB chunks before decoding, so a UTF-8 character split
                // between chunks is still decoded correctly.
                for (int count; (count = input.read(buffer)) != -1; ) {
                    body.write(buffer, 0, count);
                }
                input.close();
                // The items are the "data" array of the reply; a missing array throws and ends in
                // null like any network or parse error.
                return new JSONObject(body.toString("UTF-8")).getJSONArray("data");
            } catch (Exception e) {
                LogUtils.e("Giphy: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray data) {
            // The fragment may be detached by the time the reply arrives; its views are then left
            // alone.
            if (getActivity() == null) {
                return;
            }
            showNetworkError(data == null);
            if (data == null) {
                return;
            }
            // New results replace the old ones instead of being appended.
            gifs.clear();
            for (int i = 0; i < data.length(); i++) {
                gifs.add(data.optJSONObject(i));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
