package org.garvotra.trains.ui.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.garvotra.trains.R;

/**
 * A screen made of one list: the subclass fills mListView in populate, once the view exists.
 */
public abstract class ListJourneyFragment extends Fragment {

    protected ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_journey, container, false);
        mListView = (ListView) v.findViewById(R.id.list);
        populate();
        return v;
    }

    protected abstract void populate();
}
