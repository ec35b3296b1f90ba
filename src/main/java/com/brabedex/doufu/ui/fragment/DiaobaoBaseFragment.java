package com.brabedex.doufu.ui.fragment;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Base of the app's fragments. */
public class DiaobaoBaseFragment extends Fragment {

    /** The answers HttpUtil hands to this fragment, kept for it to read again. */
    public List<JSONObject> requestsResCache = new ArrayList<>();
}
