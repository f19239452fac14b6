/*
 * newInstance puts the path, title and caption in the arguments, and sets the shared PhotoHelper
 * and the caption flag as plain fields. onCreateView reads them back, takes the cached photo or
 * starts a ThumbnailLoadTask, and applies the caption flag to the panel. setCaptionsVisible may
 * run before or after the view exists: it always stores the flag, and it touches the panel only
 * once onCreateView has found it.
 */
package com.garbedex.nature.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, its title and its caption. The photo is registered for
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";

    private PhotoHelper photoHelper;
    private boolean captionsVisible;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, PhotoHelper photoHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        fragment.photoHelper = photoHelper;
        fragment.captionsVisible = captionsVisible;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag marks the photo as waiting for this path, and ThumbnailLoadTask sets its
        // drawable only while the tag still matches.
        photo.setTag(path);
        BitmapDrawable drawable = photoHelper.getThumbnail(path, new ThumbnailLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit needs no load, so the tag is cleared to show that nothing is pending.
            photo.setTag(null);
        }
        // Long-pressing the photo then opens the activity's context menu.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // The initial state is shown without animation.
        setCaptionsVisible(captionsVisible, false);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        captionsVisible = visible;
        if (captionPanel == null) {
            return;
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // The panel fades in when shown and out when hidden, and the animation starts after
            // the visibility is set.
            captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
    }
}
