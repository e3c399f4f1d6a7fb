/*
 * Lists the users blocked for the current email ID, with an unblock button on each row. getRequest
 * builds the "blockedUsers" request. On success the returned list replaces the stored one and is
 * drawn by loadAltaListView, whose rows createRow fills. Each unblock tap sends an "unblockUser"
 * request with that row's primaryKey, and its success removes that row and redraws.
 */
package com.ralrotix.foundation.ui.fragment;

import android.view.View;

import com.ralrotix.foundation.R;
import com.ralrotix.foundation.entity.EOBlockedUsers;
import com.ralrotix.foundation.ui.base.ERSFragment;
import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class BlockedUsersFragment extends ERSFragment {

    /**
     * Starts empty rather than null, so isSearchEnable and dataToView have a list before the first
     * response. The "blockedUsers" result replaces it whole.
     */
    private ArrayList<EOBlockedUsers> eoBlockedUsersList = new ArrayList<>();

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void getArgs() {

    }

    @Override
    protected void loadView() {
        makeServerCommunication(true);
    }

    @Override
    protected void setClickListeners() {

    }


    @Override
    public boolean isSearchEnable() {
        // Search is offered only once at least one blocked user has loaded.
        return isNonEmpty(eoBlockedUsersList);
    }
    @Override
    public FNHttpRequest getRequest() {
        // Tagged with a page-load FNView and the current email ID.
        FNHttpRequest request = ersApplication().initRequest("blockedUsers",
                new FNView("PAGE_LOAD", "PAGE_LOAD"));
        request.addToObjectHash("emailID", ersApplication().emailID());
        // A TypeToken carries the generic ArrayList<EOBlockedUsers> type, which a plain Class
        // object cannot express.
        request.setResultEntityType(new TypeToken<ArrayList<EOBlockedUsers>>(){}.getType());
        return request;
    }

    @Override
    protected void dataToView() {
        // Uses the participant row layout, and the divider is made transparent with zero height.
        loadAltaListView(R.layout.chitchat_group_participant_row, eoBlockedUsersList, true, true);
        setListViewDivider(android.R.color.transparent,0);
    }
    @Override
    public void createRow(View view, Object object, int position) {
            final EOBlockedUsers eoBlockedUsers = (EOBlockedUsers)object;
            FNUserImage empImg = (FNUserImage) view.findViewById(R.id.empImg);
            FNTextView text = (FNTextView) view.findViewById(R.id.name);
            FNTextView unblockBtn = (FNTextView) view.findViewById(R.id.unblock_button);
            unblockBtn.setVisibility(View.VISIBLE);
            // ban_red is the fallback image while the user's picture is missing or loading.
            empImg.setURL(eoBlockedUsers.objUrl,R.drawable.ban_red );
            text.setText(eoBlockedUsers.name);
            FNUIUtil.setBackgroundRect(unblockBtn, R.color.bg_color,50.0f);
            // The listener captures this row's item, so a tap unblocks that row's user even after
            // rows are redrawn.
            unblockBtn.setOnClickListener(new FNOnClickListener() {
                @Override
                public void execute(View v) {
                    unBlockUser(eoBlockedUsers.primaryKey,v);
                }
            });

    }

    @Override
    public void onHttpSuccess(IHTTPReq request, FNHttpResponse httpResponse) {
        switch (request.actionId()) {
            case "unblockUser":
               // Removes the user whose key this request sent, so each reply removes its own row
               // whatever the order of taps and replies. EOBlockedUsers.equals is a name search,
               // so the row is found by primaryKey, not by List.remove(Object).
               long chatPk = FNObjectUtil.longValue(request.requestForKey("objectHash~chatPk"));
               for (int i = 0; i < eoBlockedUsersList.size(); i++) {
                   if (eoBlockedUsersList.get(i).primaryKey == chatPk) {
                       eoBlockedUsersList.remove(i);
                       break;
                   }
               }
                dataToView();
                break;
            case "blockedUsers":
                // The base class handles the response first, and the fetched list then replaces
                // the stored one before the redraw.
                super.onHttpSuccess(request, httpResponse);
                eoBlockedUsersList = (ArrayList<EOBlockedUsers>)httpResponse.resultObject();
                dataToView();
                break;
        }
    }

    public void unBlockUser(Long pk,View view){
        // The request is built with the tapped view. chatPk carries the primaryKey, which the
        // "unblockUser" success branch reads back to find and remove the row.
        FNHttpRequest request = ersApplication().initRequest("unblockUser", view);
        request.addToObjectHash("emailID", ersApplication().emailID());
        request.addToObjectHash("chatPk", pk);
        request.setResultEntityType(EOBlockedUsers.class);
        startHttpWorker(this, request);
    }

    @Override
    public void execute(View v) {

    }
}
