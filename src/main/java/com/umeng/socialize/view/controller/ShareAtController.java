/*
 * Gathers a user's friends for sharing to one platform and reports them to an ASyncLifeListener.
 * init() synchronously reads recent friends and locally stored friends, sorts the stored ones by
 * pinyin initial and hands both lists to the listener. If nothing is stored, updateFriends() asks
 * the UMSocialService to fetch friends, saves the result locally and posts start, success or
 * failure messages to mIncoming, so listener callbacks run on the Handler's thread.
 * setAsyncListener must be called before init(), otherwise its synchronous results are dropped;
 * mFriends is shared between the fetch callback and the Handler.
 */
package com.umeng.socialize.view.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.FriendsUtils;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.OauthHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareAtController {

    public interface ASyncLifeListener {

        void onUpdateStart();

        void onReadyFriends(List<UMFriend> friends);

        void onUpdated(List<UMFriend> lastFriends);

        void onUpdateFailed();

        void onReadyRecentlyFriends(List<UMFriend> recentlyFriends);
    }

    /**
     * Orders friends by only the first character of the pinyin initial, e.g. 'b' - 'a' = 1 puts
     * "b" after "a". Collections.sort is stable, so friends with the same initial keep their
     * stored order. An empty initial makes charAt throw, which getSortFriends catches.
     */
    private class ComparatorFriend implements Comparator<UMFriend> {

        @Override
        public int compare(UMFriend friendLeft, UMFriend friendRight) {

            UMFriend.PinYin left = friendLeft.getPinyin();
            UMFriend.PinYin right = friendRight.getPinyin();

            return left.mInitial.charAt(0) - right.mInitial.charAt(0);
        }
    }

    private Context mContext;

    private SHARE_MEDIA mPlatform;

    private static final String TAG = ShareAtController.class.getName();

    /**
     * Upper bound on how many recent friends init() reads from storage.
     */
    private static final int MAX_RECENTLY_NUM = 5;

    private static final int FLAG_INCOMING_START = 1;

    private static final int FLAG_INCOMING_SUCCESS = 2;

    private static final int FLAG_INCOMING_FAILED = 3;

    private UMSocialService mController;

    private ASyncLifeListener mAsyncListener;

    private String mDescription;

    private Handler mIncoming;

    private String mUsid;

    private List<UMFriend> mFriends;

    private List<UMFriend> mRecentlyFriends;

    /**
     * @param context
     */
    public ShareAtController(Context context, SHARE_MEDIA platform, String sessionDescription) {

        mDescription = sessionDescription;
        mContext = context;
        mPlatform = platform;
        // The usid is read once here, so a later login change is not picked up by this instance.
        mUsid = OauthHelper.getUsid(mContext, mPlatform);

        // new Handler() binds to the constructing thread's Looper, so the controller must be built
        // on a thread that has one, such as the UI thread.
        mIncoming = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The start event is reported only when a list is already shown; init() sets
                    // mFriends to null before its own fetch, so a first load sends no
                    // onUpdateStart.
                    case FLAG_INCOMING_START:
                        if (mFriends != null && mAsyncListener != null) {
                            mAsyncListener.onUpdateStart();
                        }
                        break;
                    case FLAG_INCOMING_SUCCESS:
                        // onComplete stores the fetched data in mFriends before sending this
                        // message, so this branch reports that unsorted list as both ready and
                        // updated.
                        if (mFriends != null) {
                            if (mAsyncListener != null) {
                                mAsyncListener.onReadyFriends(mFriends);
                                mAsyncListener.onUpdated(mFriends);
                            }
                            break;
                        }

                        // Fallback when mFriends is null: reload the sorted list from storage, and
                        // report failure if storage has none.
                        mFriends = getSortFriends(mUsid);
                        if (mAsyncListener == null) {
                            break;
                        }
                        if (mFriends == null) {
                            mAsyncListener.onUpdateFailed();
                        } else {
                            mAsyncListener.onReadyFriends(mFriends);
                        }
                        break;
                    case FLAG_INCOMING_FAILED:
                        if (mAsyncListener != null) {
                            mAsyncListener.onUpdateFailed();
                        }
                        break;
                }
            }
        };

        mController = UMServiceFactory.getUMSocialService(sessionDescription);
    }

    /**
     * get recently friends.
     */
    private List<UMFriend> getRecentlyFriends(String uid) {
        return FriendsUtils.getRecentFriends(mContext, MAX_RECENTLY_NUM);
    }

    /**
     * get locally stored friends sorted by pinyin initial; this is a synchronous function.
     */
    private List<UMFriend> getSortFriends(String uid) {

        // Null from storage is passed through as null; a sort error yields an empty list instead.
        List<UMFriend> sortList = FriendsUtils.getFriends(mContext);

        if (sortList != null) {
            try {
                // Sets a process-wide system property before sorting; it is never reset, so it
                // also applies to other code in the process.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(sortList, new ComparatorFriend());
            } catch (Exception e) {
                Log.e(TAG, "unsort friends.", e);
                sortList = new ArrayList<UMFriend>();
            }
        }

        return sortList;
    }

    /**
     * initialization getting data from local storage.
     * <p/>
     * <ul>
     * <li>First, get recently friends and return them to
     * <code>ASyncLifeListener.onReadyRecentlyFriends(recently)</code>, then get
     * sorted friends and return them to
     * <code>ASyncLifeListener.onReadyFriends(friends)</code>;<br />
     * if there are no sorted friends, call <code>updateFriends()</code>.
     * </li>
     * </ul>
     */
    public void init() {

        // recently
        mRecentlyFriends = getRecentlyFriends(mUsid);

        if (mAsyncListener != null && mRecentlyFriends != null) {
            mAsyncListener.onReadyRecentlyFriends(mRecentlyFriends);
        }

        // sorted
        mFriends = getSortFriends(mUsid);

        // An empty stored list is handled like a missing one: mFriends is cleared and a network
        // fetch starts.
        if (mFriends != null && mFriends.size() != 0) {
            if (mAsyncListener != null) {
                mAsyncListener.onReadyFriends(mFriends);
            }
        } else {
            mFriends = null;
            updateFriends();
        }

    }

    /**
     * the asynchronous load data listener.
     * 
     * @param listener
     */
    public void setAsyncListener(ASyncLifeListener listener) {
        mAsyncListener = listener;
    }

    /**
     * update the stored record of the given friend.
     */
    public void updateAtTime(UMFriend friend) {

        // A null friend is ignored; otherwise the stored record is updated through FriendsUtils.
        if (friend != null) {
            FriendsUtils.updateFriend(mContext, friend);

        }

    }

    /**
     * fetch friends from the platform and save them locally.
     */
    public void updateFriends() {

        SocializeListeners.FetchFriendsListener l = new SocializeListeners.FetchFriendsListener() {

            @Override
            public void onComplete(final int status, final List<UMFriend> data) {
                // Only status 200 with non-null data counts as success; a storage write that
                // throws turns it into a failure message.
                if (status == 200 && data != null) {
                    try {
                        FriendsUtils.addFriends(mContext, data);
                        mFriends = data;
                        mIncoming.sendEmptyMessage(FLAG_INCOMING_SUCCESS);
                    } catch (Exception e) {
                        mIncoming.sendEmptyMessage(FLAG_INCOMING_FAILED);
                        Log.w(TAG, "update friends failed " + e.toString());

                    }
                } else {
                    try {
                        // The failure message is sent before showErrMsg, so the listener is
                        // notified even if showing the error throws.
                        mIncoming.sendEmptyMessage(FLAG_INCOMING_FAILED);
                        StatusCode.showErrMsg(mContext, status, null);
                    } catch (Exception e) {
                        Log.w(TAG, "update friends failed " + e.toString());
                    }
                }
            }

            @Override
            public void onStart() {
                mIncoming.sendEmptyMessage(FLAG_INCOMING_START);
            }
        };

        // asynchronous fetch of the friends list
        mController.getFriends(mContext, l, mPlatform);
    }

}
