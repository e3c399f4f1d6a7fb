/*
 * Loads a JSON list of training videos from the image server, filters it by the current user's
 * manager status and lists it; tapping a row opens a video fragment. loadView starts the request,
 * and its success callback stores trainingVideoList and calls dataToView. dataToView stops early
 * until that list holds data. getFilteredList rebuilds filteredList on every call, keeping videos
 * with no role flag plus those whose flag matches the user's manager status.
 */
package com.ralrotix.foundation.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.bean.BNEVideoDetail;
import com.ralrotix.foundation.factory.HelpJsonFactory;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUrl;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.HttpResultType;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.ui.component.FNGifImageView;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class TrainingHelpFragment extends ERSFragment {

    /**
     * Stays null until the request started by loadView succeeds.
     */
    public ArrayList<BNEVideoDetail> trainingVideoList;
    public ArrayList<BNEVideoDetail> filteredList;

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
        loadTrainingVideos();
    }

    @Override
    protected void setClickListeners() {}

    @Override
    protected void dataToView() {
        // Skips binding until the response callback has stored a non-empty list.
        if (isEmptyList(trainingVideoList)) return;
        loadAltaListView(R.layout.training_videos_list_layout, getFilteredList(), false, true);
        setListViewDivider(R.color.transparentWhite, 0);
    }

    @Override
    public void execute(View view) {

    }

    @Override
    public void createRow(View rowView, Object _uiEntity, int position) {
        final BNEVideoDetail bneVideoDetail = (BNEVideoDetail) _uiEntity;
        // The 10dp dimension is the corner radius of the gray icon-container background.
        int radius = FNUIUtil.getDimensionInt(R.dimen._10dp);

        FNImageView videoThumbnail = (FNImageView) rowView.findViewById(R.id.video_thumbnail);
        FNTextView title = (FNTextView) rowView.findViewById(R.id.title);
        FNTextView description = (FNTextView) rowView.findViewById(R.id.title_desc);
        // The animated "new" badge shows only for videos flagged isNewVideo.
        FNGifImageView newVideo = (FNGifImageView) rowView.findViewById(R.id.new_video);
        newVideo.setImageResource(R.drawable.new_training_videos);
        newVideo.setVisibility(bneVideoDetail.isNewVideo ? View.VISIBLE : View.GONE);
        description.setText(bneVideoDetail.subTitle);
        title.setText(bneVideoDetail.title);

        FNUIUtil.setBackgroundRect(rowView.findViewById(R.id.video_icon_container),
                R.color.gray, radius);

        // The thumbnail URL comes from the bean, with R.drawable.alta_logo passed as the fallback
        // image.
        videoThumbnail.setURI(Uri.parse(bneVideoDetail.videoThumbnailUrl()), R.drawable.alta_logo);
        rowView.setOnClickListener(new FNOnClickListener() {
            @Override
            public void execute(View view) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("selectedObj", bneVideoDetail);
                bundle.putString("headerTxt", bneVideoDetail.title);
                getHostActivity().updateFragment(new ERSVideoFragment(), bundle, true);
            }
        });
    }

    public void loadTrainingVideos() {
        // The base URL is the configured image server, and the path comes from HelpJsonFactory.
        FNHttpRequest request = FNHttpUtil.initGetRequest("loadHelpData", new FNHttpUrl(ersApplication().appConfigObj().imgServerURL, HelpJsonFactory.factory().trainingVideosUrl()));
        // The JSON response is deserialized into a list of BNEVideoDetail, which the callback then
        // casts back.
        request.setResultType(HttpResultType.JSON_DEF);
        request.setResultEntityType(new TypeToken<ArrayList<BNEVideoDetail>>() {}.getType());
        // Error, info and device-reset handling are all turned off, and only success is handled,
        // so a failure leaves trainingVideoList null and draws nothing.
        request.setShowError(false);
        request.setAllowResetDevice(false);
        request.setShowInfo(false);
        FNHttpUtil.doRequest(new IHttpCallback() {
            @Override
            public void onHttpSuccess(IHTTPReq httpReq, FNHttpResponse response) {
                trainingVideoList = (ArrayList<BNEVideoDetail>) response.resultObject();
                dataToView();
            }
        }, request, true);
    }

    @Override
    public boolean isSearchEnable() {
        // Search is offered only once videos have loaded.
        return isNonEmpty(trainingVideoList);
    }

    /**
     * isManager is a Boolean with three states: null means "everyone", true means "managers only"
     * and false means "non-managers only". For example, a manager sees null and true videos, and a
     * non-manager sees null and false videos. With no current user, the unfiltered list is
     * returned and filteredList stays empty.
     */
    private ArrayList<BNEVideoDetail> getFilteredList() {
        filteredList = new ArrayList<>();
        if (currentUser() != null) {
            for (BNEVideoDetail bneVideoDetail : trainingVideoList) {
                if (bneVideoDetail.isManager == null)
                    filteredList.add(bneVideoDetail);
                else if (currentUser().isManager() && bneVideoDetail.isManager)
                    filteredList.add(bneVideoDetail);
                else if (!currentUser().isManager() && !bneVideoDetail.isManager)
                    filteredList.add(bneVideoDetail);
            }
            return filteredList;
        } else
            return trainingVideoList;
    }

}
