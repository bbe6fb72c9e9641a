// Stand-in for the map renderer's fragment (the renderer is not rebuilt here): an empty view that
// holds one GoogleMap, which keeps markers and the camera without drawing them.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    /**
     * Returns the map at once, even before the view exists; the library's getMap could return
     * null.
     */
    public GoogleMap getMap() {
        return map;
    }
}
