/*
 * Fills the drawer header from the signed-in customer each time the fragment resumes and turns
 * menu taps into page starts. Every entry goes through open, which closes the drawer, skips the
 * page already shown and brings the home page back with clear-top flags. Entries that need an
 * account pass through openSignedIn, which sends a signed-out user to sign-in instead. Views are
 * bound in onCreateView and reset in onDestroyView; only the download entry gets its listener
 * here.
 */
package cn.jalnoria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jalnoria.JalnoriaApplication;
import cn.jalnoria.R;
import cn.jalnoria.activity.bbs.BBSActivity;
import cn.jalnoria.activity.cms.CMSActivity;
import cn.jalnoria.activity.marketing.MarketActivity;
import cn.jalnoria.activity.profile.ExchangeCityActivity;
import cn.jalnoria.activity.profile.PointHistoryActivity;
import cn.jalnoria.activity.profile.ProfileActivity;
import cn.jalnoria.activity.service.AppDownloadActivity;
import cn.jalnoria.activity.service.ServiceActivity;
import cn.jalnoria.activity.sign.SignInActivity;
import cn.jalnoria.model.Customer;
import cn.jalnoria.utils.StrUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The left drawer pane of the drawer pages: the signed-in user's avatar, name and points, and the
 * menu entries.
 */
public class MenuFragment extends Fragment {
    /**
     * Views filled by ButterKnife.inject in onCreateView and reset in onDestroyView.
     */
    TextView mMenuCms;
    TextView mMenuMarket;
    TextView mMenuBbs;
    TextView mMenuService;
    TextView mMenuMyJalnoria;
    ImageView mDrawerHeader;
    TextView mDrawerName;
    TextView mDrawerPoints;
    TextView mMenuCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        ButterKnife.inject(this, view);
        view.findViewById(R.id.menu_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(AppDownloadActivity.class);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns while the views are not bound.
        if (mDrawerName == null) {
            return;
        }
        Customer user = JalnoriaApplication.getCurrentUser();
        // Signed out: a sign-in prompt, no points line and the default avatar.
        if (user == null) {
            mDrawerName.setText(R.string.frags_sign_in);
            mDrawerPoints.setVisibility(View.GONE);
            mDrawerHeader.setImageResource(R.drawable.frags_avatar);
        } else {
            // Shows the phone number when the first name is empty.
            mDrawerName.setText(StrUtils.isEmpty(user.firstname) ? user.telephone : user.firstname);
            mDrawerPoints.setText(getString(R.string.frags_points, user.point));
            mDrawerPoints.setVisibility(View.VISIBLE);
            // An empty avatar address gets the default picture instead of a load.
            if (StrUtils.isEmpty(user.avatar)) {
                mDrawerHeader.setImageResource(R.drawable.frags_avatar);
            } else {
                ImageLoader.getInstance().displayImage(user.avatar, mDrawerHeader);
            }
        }
        // The saved store name; when empty, the menu shows a fixed default city.
        String city = JalnoriaApplication.getString(JalnoriaApplication.STORE_NAME);
        mMenuCity.setText(getString(R.string.frags_city, StrUtils.isEmpty(city) ? "上海" : city));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Closes the drawer and opens the page, unless it is the page already shown. The home page is
     * brought back rather than stacked again.
     */
    private void open(Class<?> page) {
        Activity activity = getActivity();
        // The host may have no drawer with this id; the null check lets open still start the page.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        if (drawer != null) {
            drawer.closeDrawers();
        }
        // Compares exact classes: tapping the current page only closes the drawer.
        if (activity.getClass() == page) {
            return;
        }
        Intent intent = new Intent(activity, page);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing home page and hands
        // it the intent instead of creating a second one.
        if (page == CMSActivity.class) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
    }

    /** Pages that need a customer send a signed-out user to sign-in instead. */
    private void openSignedIn(Class<?> page) {
        // open's own check then skips sign-in if it is already the page shown.
        open(JalnoriaApplication.getCurrentUser() == null ? SignInActivity.class : page);
    }

    void cmsPage() {
        open(CMSActivity.class);
    }

    void marketPage() {
        open(MarketActivity.class);
    }

    void bbsPage() {
        open(BBSActivity.class);
    }

    void servicePage() {
        openSignedIn(ServiceActivity.class);
    }

    void myJalnoriaPage() {
        openSignedIn(ProfileActivity.class);
    }

    /**
     * Three entries lead to the same profile page, each behind the sign-in check.
     */
    void myJalnoriaPage2() {
        openSignedIn(ProfileActivity.class);
    }

    void myJalnoriaPage3() {
        openSignedIn(ProfileActivity.class);
    }

    void pointHistoryPage() {
        openSignedIn(PointHistoryActivity.class);
    }

    void exchangeCity() {
        open(ExchangeCityActivity.class);
    }

    /**
     * For a signed-in user this tap does nothing.
     */
    void gotoSignIn() {
        if (JalnoriaApplication.getCurrentUser() == null) {
            open(SignInActivity.class);
        }
    }
}
