/*
 * Builds a menu screen. onCreateView inflates the layout and fills the app name and a version
 * label. initData then builds seven group headers (icon plus title) and a map from each title to
 * its child texts, which ExpandableMenuAdapter displays. Clicks on groups 3, 5 and 6 run actions
 * instead of showing children: opening a web page, sharing the app and showing more apps. The host
 * must implement FragmentListener or onAttach throws, and initData must run before the adapter is
 * built because it creates the data the adapter receives.
 */
package com.cyravel.coolringtonesfreedownload;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyravel.coolringtonesfreedownload.menu.ExpandableMenuAdapter;
import com.cyravel.coolringtonesfreedownload.utils.MediaImportUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

public final class MenuFragment extends Fragment {

    /**
     * Shared factory that callers use to build instances carrying their arguments bundle.
     */
    public static final MenuFragmentFactory FACTORY = new MenuFragmentFactory();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host context cast in onAttach; here it is only stored.
     */
    private FragmentListener listener;

    /**
     * Keyed by header title, so titles must be unique, otherwise a later group's list replaces an
     * earlier one's under the same key.
     */
    private HashMap<String, ArrayList<String>> children;
    /**
     * Order matters: the group click handler identifies groups by their index in this list.
     */
    private ArrayList<Pair<Integer, String>> headers;
    private ExpandableListAdapter adapter;
    private ExpandableListView expandableList;
    /**
     * Emptied by clearChildCache when the view is destroyed; the null check there covers the case
     * where it was never created.
     */
    private HashMap childCache;

    /**
     * Interface that the host activity must implement.
     */
    public interface FragmentListener {
    }

    /**
     * The private constructor leaves FACTORY as the only instance.
     */
    public static final class MenuFragmentFactory {
        private MenuFragmentFactory() {
        }

        /**
         * Bit flags in i choose which arguments fall back to null: bit 1 clears str, bit 2 clears
         * str2. For example, i = 3 passes (null, null), and i = 2 keeps str but passes null for
         * str2; obj is not read.
         */
        public static MenuFragment newInstance$default(MenuFragmentFactory menuFragmentFactory, String str, String str2, int i, Object obj) {
            if ((i & 1) != 0) {
                str = null;
            }
            if ((i & 2) != 0) {
                str2 = null;
            }
            return menuFragmentFactory.newInstance(str, str2);
        }

        public final MenuFragment newInstance(String param1, String param2) {
            MenuFragment fragment = new MenuFragment();
            Bundle args = new Bundle();
            args.putString(getArgParam1Key(), param1);
            args.putString(getArgParam2Key(), param2);
            // Both arguments are stored even when null; onCreate reads them back from this bundle.
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Exposed so newInstance writes the same keys that onCreate reads back.
     */
    public static final String getArgParam1Key() {
        return ARG_PARAM1;
    }

    public static final String getArgParam2Key() {
        return ARG_PARAM2;
    }

    /*
     * Fills the menu's group headers and the child entries of each group.
     */
    private void initData() {
        // the group headers
        headers = new ArrayList<Pair<Integer, String>>();
        // Both collections are recreated on every call, so each onCreateView starts from fresh
        // data instead of appending to lists from an earlier view.
        children = new HashMap<String, ArrayList<String>>();

        // Adding header data
        headers.add(new Pair<>(R.drawable.ic_alarm, getString(R.string.alarm_sounds_title_guide)));
        headers.add(new Pair<>(R.drawable.ic_widget, getString(R.string.widget_title_guide)));
        headers.add(new Pair<>(R.drawable.ic_key, getString(R.string.permissions)));
        headers.add(new Pair<>(R.drawable.ic_lock, getString(R.string.privacy_policy)));
        headers.add(new Pair<>(R.drawable.ic_legal, getString(R.string.legal_notice)));
        headers.add(new Pair<>(R.drawable.ic_share, getString(R.string.share)));
        headers.add(new Pair<>(R.drawable.ic_more_apps, getString(R.string.moreapps)));

        // Adding child data
        ArrayList<String> help = new ArrayList<String>();
        help.add(getString(R.string.alarm_sound_text_guide));

        ArrayList<String> widget = new ArrayList<String>();
        String format = getResources().getString(R.string.widget_text_guide);

        // The widget guide is a format string, and the app name is substituted into its
        // placeholders.
        String widgetTxt = String.format(format, getResources().getString(R.string.app_name));

        // Newlines become <br> so this text breaks lines the same way as the markup in the other
        // child texts.
        widget.add(widgetTxt.replace("\n", "<br>"));

        ArrayList<String> permissions = new ArrayList<String>();
        // Each permissions child is one block: a bold category name, then a "-" bullet per
        // permission with its explanation on the following line.
        permissions.add
        (
        "<b>" + getString(R.string.contacts) + "</b>" + "<br>" +
        "-&nbsp;" + getString(R.string.permission_contacts_modify_title)  + "<br>" + getString(R.string.permission_contacts)
        );

        permissions.add
        (
        "<b>" + getString(R.string.storage) + "</b>" + "<br>" +
        "-&nbsp;" + getString(R.string.permission_storage_read_title) + "<br>" +     getString(R.string.permission_storage) + "<br>" +

        "-&nbsp;" + getString(R.string.permission_storage_modify_title) + "<br>" +    getString(R.string.permission_storage)
        );

        permissions.add
        (
        "<b>" + getString(R.string.other) + "</b>" + "<br>" + 
        "-&nbsp;" + getString(R.string.permission_network_receive_data_title) + "<br>" +
        getString(R.string.permission_network) + "<br>" +

        "-&nbsp;" + getString(R.string.permission_network_connections_title) + "<br>" +
        getString(R.string.permission_network) + "<br>" +

        "-&nbsp;" + getString(R.string.permission_network_access_title) + "<br>" +
        getString(R.string.permission_network) + "<br>" +

        "-&nbsp;" + getString(R.string.permission_modify_settings_title) + "<br>" +
        getString(R.string.permission_modify_settings)
        );

        // The privacy, share and more-apps groups get empty lists, so they have no child rows and
        // act only through the group click handler.
        ArrayList<String> privacy = new ArrayList<String>();

        ArrayList<String> legal = new ArrayList<String>();

        // Two <br> tags leave a blank line between the license details and the link text.
        legal.add(getString(R.string.widget_license_details) + "<br><br>" + getString(R.string.licenselink));

        ArrayList<String> share = new ArrayList<String>();

        ArrayList<String> moreapps = new ArrayList<String>();

        // Indices 0 to 6 pair each header with its list in the order the headers were added.
        children.put(headers.get(0).getSecond(), help);
        children.put(headers.get(1).getSecond(), widget);
        children.put(headers.get(2).getSecond(), permissions);
        children.put(headers.get(3).getSecond(), privacy);
        children.put(headers.get(4).getSecond(), legal);
        children.put(headers.get(5).getSecond(), share);
        children.put(headers.get(6).getSecond(), moreapps);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any context that does not implement FragmentListener fails with a
        // RuntimeException.
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
            return;
        }
        throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always attaches a bundle, so this check only matters for instances created
        // without the factory.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            bundle.getString(ARG_PARAM1);
            bundle.getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_menu, container, false);
        TextView appNameTextView = (TextView) fragmentView.findViewById(R.id.txtAppName);
        TextView appTxt = (TextView) fragmentView.findViewById(R.id.txtAppVersion);
        appNameTextView.setText(getString(R.string.app_name));
        // The version label is a fixed literal, not read from package info.
        appTxt.setText("2.75");
        // Must come before the adapter is created, since it fills headers and children.
        initData();
        Context context = getContext();
        adapter = new ExpandableMenuAdapter(context, headers, children);
        expandableList = fragmentView.findViewById(R.id.expandableList);
        expandableList.setAdapter(adapter);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Group 3 opens the privacy policy, 5 shares the app, 6 shows more apps
            @Override
            public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                Intent intent;
                // Every branch returns false, so the list still handles the click itself (expand
                // or collapse) after any action runs.
                switch (groupPosition) {
                    case 3:
                        try {
                            Uri uri = Uri.parse("https://app-site.example/homepage/privacy-policy/");
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            ComponentName resolved = null;
                            Activity activity = getActivity();
                            if (activity != null) {
                                PackageManager packageManager = activity.getPackageManager();
                                if (packageManager != null) {
                                    // resolveActivity returns null when no installed app can show
                                    // the page. That sends the flow to the error toast instead of
                                    // letting startActivity throw ActivityNotFoundException.
                                    resolved = intent.resolveActivity(packageManager);
                                }
                            }
                            //call ACTION_VIEW Intent
                            if (resolved != null) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            // A failure while parsing or launching is shown to the user as a toast
                            // and reported to Crashlytics instead of crashing the menu.
                            Toast.makeText(getContext(), getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        return false;

                    case 5:
                        String appName = getString(R.string.app_name);
                        Activity hostActivity = getActivity();
                        // If the fragment is detached, getActivity returns null and null is passed
                        // as the package-name argument of the share template.
                        String shareText = getString(R.string.share_template, appName, hostActivity != null ? hostActivity.getPackageName() : null);

                        MediaImportUtils.INSTANCE.shareText(shareText, getContext());
                        return false;

                    case 6:
                        // More apps
                        MediaImportUtils.INSTANCE.openMoreApps(getContext());
                        return false;

                    default:
                        return false;
                }
            }
        });
        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Does nothing when the cache map was never created.
     */
    public void clearChildCache() {
        HashMap hashMap = this.childCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here ties the cache to the view's lifetime, since onCreateView rebuilds the
        // data and adapter each time.
        clearChildCache();
    }
}
