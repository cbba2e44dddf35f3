/*
 * Base binding for the profile screen layout. It holds one final reference to each view of
 * activity_profile and the profileView variable. The static inflate and bind overloads fall back
 * to the default DataBindingComponent when none is given, and all of them target
 * R.layout.activity_profile. A subclass supplies setProfileView and the view lookup, passing each
 * found view into the protected constructor in the declared order.
 */
package com.zalviren.familytree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.profile.ProfileContract;

public abstract class ActivityProfileBinding extends ViewDataBinding {
    /**
     * The user picture is a circular image view from an external view library, typed so that
     * callers can use its own API.
     */
    @NonNull
    public final com.mikhaellopez.circularimageview.CircularImageView actCIvUserPic;
    @NonNull
    public final android.widget.ImageButton actIbEditPencil;
    /**
     * The accept and reject buttons sit inside the friend-request ConstraintLayout held in
     * actRlFriendRequest.
     */
    @NonNull
    public final android.widget.Button actLlAcceptRequest;
    @NonNull
    public final android.widget.Button actLlRejectRequest;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton actProfFbHome;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton actProfFbTree;
    @NonNull
    public final android.widget.Button actProfLlAddFriend;
    /**
     * Unlike the other request controls, the request-sent indicator is a TextView, not a Button.
     */
    @NonNull
    public final android.widget.TextView actProfLlRequestSent;
    @NonNull
    public final android.widget.Button actProfLlSave;
    @NonNull
    public final com.google.android.material.tabs.TabLayout actProfTab;
    /**
     * The toolbar is typed only as View, so toolbar-specific calls need a cast by the caller.
     */
    @NonNull
    public final android.view.View actProfToolbar;
    @NonNull
    public final android.widget.TextView actProfTvUsername;
    /**
     * The ViewPager and the TabLayout above it are separate references; linking them is left to
     * whoever uses this binding.
     */
    @NonNull
    public final androidx.viewpager.widget.ViewPager actProfVp;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout actProfileRoot;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout actRlFriendRequest;
    @NonNull
    public final android.widget.TextView actTvFriendRequest;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    // variables
    @Bindable
    protected ProfileContract.ProfileView mProfileView;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; every view argument
     * is stored unchanged into its matching final field.
     */
    protected ActivityProfileBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.mikhaellopez.circularimageview.CircularImageView actCIvUserPic
        , android.widget.ImageButton actIbEditPencil
        , android.widget.Button actLlAcceptRequest
        , android.widget.Button actLlRejectRequest
        , com.google.android.material.floatingactionbutton.FloatingActionButton actProfFbHome
        , com.google.android.material.floatingactionbutton.FloatingActionButton actProfFbTree
        , android.widget.Button actProfLlAddFriend
        , android.widget.TextView actProfLlRequestSent
        , android.widget.Button actProfLlSave
        , com.google.android.material.tabs.TabLayout actProfTab
        , android.view.View actProfToolbar
        , android.widget.TextView actProfTvUsername
        , androidx.viewpager.widget.ViewPager actProfVp
        , androidx.coordinatorlayout.widget.CoordinatorLayout actProfileRoot
        , androidx.constraintlayout.widget.ConstraintLayout actRlFriendRequest
        , android.widget.TextView actTvFriendRequest
        , com.google.android.material.appbar.AppBarLayout appBarLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actCIvUserPic = actCIvUserPic;
        this.actIbEditPencil = actIbEditPencil;
        this.actLlAcceptRequest = actLlAcceptRequest;
        this.actLlRejectRequest = actLlRejectRequest;
        this.actProfFbHome = actProfFbHome;
        this.actProfFbTree = actProfFbTree;
        this.actProfLlAddFriend = actProfLlAddFriend;
        this.actProfLlRequestSent = actProfLlRequestSent;
        this.actProfLlSave = actProfLlSave;
        this.actProfTab = actProfTab;
        this.actProfToolbar = actProfToolbar;
        this.actProfTvUsername = actProfTvUsername;
        this.actProfVp = actProfVp;
        this.actProfileRoot = actProfileRoot;
        this.actRlFriendRequest = actRlFriendRequest;
        this.actTvFriendRequest = actTvFriendRequest;
        this.appBarLayout = appBarLayout;
    }

    /**
     * Subclasses define how storing the view marks the binding dirty and schedules a rebind.
     */
    public abstract void setProfileView(@Nullable ProfileContract.ProfileView ProfileView);

    @Nullable
    public ProfileContract.ProfileView getProfileView() {
        // Returns the stored variable without triggering any binding work.
        return mProfileView;
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so a caller needs no DataBindingComponent of its
        // own.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // attachToRoot true adds the inflated layout to root; false uses root only for layout
        // parameters.
        return androidx.databinding.DataBindingUtil.<ActivityProfileBinding>inflate(inflater, com.zalviren.familytree.R.layout.activity_profile, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // Inflates with no parent and does not attach, so the caller must add the returned root
        // view to a container.
        return androidx.databinding.DataBindingUtil.<ActivityProfileBinding>inflate(inflater, com.zalviren.familytree.R.layout.activity_profile, null, false, component);
    }

    public static ActivityProfileBinding bind(@NonNull View view) {
        // Binds an already inflated view using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ActivityProfileBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // The cast holds only if the view was inflated from activity_profile; another layout does
        // not yield this binding type.
        return (ActivityProfileBinding)bind(component, view, com.zalviren.familytree.R.layout.activity_profile);
    }
}
