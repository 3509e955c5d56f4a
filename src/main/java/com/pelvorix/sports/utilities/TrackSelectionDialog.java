/*
 * A dialog with one tab per player renderer that has video, audio or text tracks. In each tab the
 * user picks tracks or disables the renderer. newInstance reads the selector's mapped track info,
 * and setupTracks builds one TrackSelectionFragment per supported renderer. Each fragment keeps
 * its own disabled flag and override list, updated live by its TrackSelectionView. Pressing OK
 * runs the positive listener, which reads those fragments back through isRendererDisabled and
 * getSelectionOverrides and pushes new parameters to the selector. Cancel only dismisses. Both
 * paths end in the supplied dismiss listener.
 */
package com.pelvorix.sports.utilities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.material.tabs.TabLayout;
import com.pelvorix.sports.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackSelectionDialog extends DialogFragment {

  /**
   * Keyed by renderer index, holding only supported renderers. SparseArray keeps its keys sorted,
   * so valueAt(position) yields tabs in ascending renderer order.
   */
  private final SparseArray<TrackSelectionFragment> fragments = new SparseArray<>();
  /**
   * Filled in the same loop as fragments and in the same ascending order, so position i here is
   * the track type of fragments.valueAt(i).
   */
  private final ArrayList<Integer> rendererTypes = new ArrayList<>();


  /**
   * Set only in setupTracks and not saved to a Bundle. setRetainInstance keeps these values across
   * configuration changes.
   */
  private int titleResId;
  private OnClickListener positiveListener;
  private OnDismissListener dismissListener;

  /**
   * Only these three types get a tab, and getTrackTypeString must handle the same set or it
   * throws.
   */
  private static boolean isSupportedType(int trackType) {
    switch (trackType) {
      case C.TRACK_TYPE_VIDEO:
      case C.TRACK_TYPE_AUDIO:
      case C.TRACK_TYPE_TEXT:
        return true;
      default:
        return false;
    }
  }


  /**
   * Gives false while the selector has no mapped track info yet, for example before tracks are
   * known.
   */
  public static boolean isTrackSelectionAvailable(DefaultTrackSelector selector) {
    MappingTrackSelector.MappedTrackInfo trackInfo = selector.getCurrentMappedTrackInfo();
    return trackInfo != null && TrackSelectionDialog.hasSupportedRenderers(trackInfo);
  }


  /**
   * Stops at the first renderer that has tracks of a supported type.
   */
  public static boolean hasSupportedRenderers(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
      if (isRendererSupported(mappedTrackInfo, i)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isRendererSupported(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
    // A renderer with no track groups gets no tab, even when its type is supported.
    if (trackGroups.length == 0) {
      return false;
    }
    int trackType = mappedTrackInfo.getRendererType(rendererIndex);
    return isSupportedType(trackType);
  }

  /**
   * Constructs a new instance.
   *
   * @param trackSelector The track selector.
   * @param onDismissListener A dismiss listener to be invoked when the dialog is dismissed.
   * @return The dialog.
   */
  public static TrackSelectionDialog newInstance(
    DefaultTrackSelector trackSelector,
    OnDismissListener onDismissListener) {

    // checkNotNull throws when no mapped info exists, so isTrackSelectionAvailable should be
    // checked first.
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
      Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
    TrackSelectionDialog dialog = new TrackSelectionDialog();

    DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();

    // Adaptive selections are allowed, but overrides are limited to one track group per renderer.
    dialog.setupTracks(
      R.string.options,
      mappedTrackInfo,
      parameters,
      true,
      false,
      (dialogInterface, which) -> {
        // The builder starts from the parameters captured when the dialog was created, not from
        // whatever the selector holds when OK is pressed.
        DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
          // Each renderer is reset and then rebuilt. A renderer without a tab reads as not
          // disabled with no overrides, so it ends up enabled with its overrides cleared.
          builder
            .clearSelectionOverrides(i)
            .setRendererDisabled(i, dialog.isRendererDisabled(i));
          List<DefaultTrackSelector.SelectionOverride> overrides = dialog.getSelectionOverrides(i);
          if (!overrides.isEmpty()) {
            // Only the first override in the list is applied.
            builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), overrides.get(0));
          }
        }
        trackSelector.setParameters(builder);
      },
      onDismissListener);

    return dialog;
  }

  /**
   * Constructor. Use {@link #newInstance} to create an instance of this class.
   */
  public TrackSelectionDialog() {
    // Keeps the instance, including its listeners and fragment map, across rotation.
    setRetainInstance(true);
  }

  /**
   * Configures the dialog.
   *
   * @param titleId The resource id of the dialog title.
   * @param mappedTrackInfo The {@link MappingTrackSelector.MappedTrackInfo} for the current selection.
   * @param initialParameters The {@link DefaultTrackSelector.Parameters} for the current selection.
   * @param allowAdaptiveSelections Whether adaptive selections are allowed.
   * @param allowMultipleOverrides Whether tracks from multiple track groups can be selected to form
   *     a selection with multiple overrides.
   * @param onClickListener Callback to be invoked when the selection is confirmed.
   * @param onDismissListener Callback to be invoked when the dialog is dismissed.
   */
  private void setupTracks(
    int titleId,
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
    DefaultTrackSelector.Parameters initialParameters,
    boolean allowAdaptiveSelections,
    boolean allowMultipleOverrides,
    OnClickListener onClickListener,
    OnDismissListener onDismissListener) {
    this.titleResId = titleId;
    this.positiveListener = onClickListener;
    this.dismissListener = onDismissListener;
    // i is both the renderer index and the key into fragments.
    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
      if (isRendererSupported(mappedTrackInfo, i)) {
        int rendererType = mappedTrackInfo.getRendererType(i);
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
        boolean isDisabled = initialParameters.getRendererDisabled(i);
        // This is null when no override is set, and configure turns that into an empty list.
        DefaultTrackSelector.SelectionOverride override = initialParameters.getSelectionOverride(i, trackGroups);
        TrackSelectionFragment trackSelectionFragment = new TrackSelectionFragment();
        trackSelectionFragment.configure(
          mappedTrackInfo,
          i,
          isDisabled,
          override,
          allowAdaptiveSelections,
          allowMultipleOverrides);
        fragments.put(i, trackSelectionFragment);
        rendererTypes.add(rendererType);
      }
    }
  }

  public boolean isRendererDisabled(int rendererIndex) {
    TrackSelectionFragment fragment = fragments.get(rendererIndex);
    // Renderers without a tab report false.
    return fragment != null && fragment.isDisabled;
  }

  public List<DefaultTrackSelector.SelectionOverride> getSelectionOverrides(int rendererIndex) {
    TrackSelectionFragment fragment = fragments.get(rendererIndex);
    // Returns the fragment's current list, which onTrackSelectionChanged replaces on each change.
    return fragment == null ? Collections.emptyList() : fragment.overrides;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AppCompatDialog dialog=new AppCompatDialog(getActivity(),R.style.TrackSelectionDialogThemeOverlay);
    dialog.setTitle(titleResId);
    return dialog;
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.track_selection_dialog, container, false);
    TabLayout tabLayout = rootView.findViewById(R.id.track_selection_dialog_tab_layout);
    ViewPager viewPager = rootView.findViewById(R.id.track_selection_dialog_view_pager);
    Button cancelButton = rootView.findViewById(R.id.track_selection_dialog_cancel_button);
    Button okButton = rootView.findViewById(R.id.track_selection_dialog_ok_button);

    // The tab fragments are nested inside this DialogFragment, so they must go through the child
    // fragment manager.
    viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
    tabLayout.setupWithViewPager(viewPager);
    // The tab strip is hidden when only one renderer has a tab.
    tabLayout.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
    cancelButton.setOnClickListener(v -> onCancelClicked(v));
    okButton.setOnClickListener(v -> onOkClicked(v));
    return rootView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // dismissListener is called after the framework's own handling. It is set only by newInstance,
    // so instances must be created that way.
    dismissListener.onDismiss(dialog);
  }

  private void onCancelClicked(View view) {
    dismiss();
  }

  private void onOkClicked(View view) {
    // Selections are applied before dismissing. Cancel skips this step, so tab changes are
    // dropped.
    positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
    dismiss();
  }

  private final class TrackPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public TrackPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      // Positions map to fragments in ascending renderer-index order.
      return fragments.valueAt(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Uses the track type stored at the same position as the fragment.
      return getTrackTypeString(getResources(), rendererTypes.get(position));
    }
  }

  private static String getTrackTypeString(Resources resources, int trackType) {
    switch (trackType) {
      case C.TRACK_TYPE_AUDIO:
        return resources.getString(R.string.exo_track_selection_title_audio);
      case C.TRACK_TYPE_VIDEO:
        return resources.getString(R.string.exo_track_selection_title_video);
      case C.TRACK_TYPE_TEXT:
        return resources.getString(R.string.exo_track_selection_title_text);
      default:
        // Any other type is unreachable as long as isSupportedType filters renderers the same way.
        throw new IllegalArgumentException();
    }
  }

  /** Fragment to show a track selection in tab of the track selection dialog. */
  public static final class TrackSelectionFragment extends Fragment implements TrackSelectionView.TrackSelectionListener {

    private int rendererIndex;
    private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    /**
     * These fields are package-visible so the enclosing dialog can read them when OK is pressed.
     */
    boolean isDisabled;
    List<DefaultTrackSelector.SelectionOverride> overrides;
    private boolean allowAdaptive;
    private boolean allowMultipleOverrides;

    public TrackSelectionFragment() {
      // Retained so the configured state survives recreation, because configure's values are not
      // saved in a Bundle.
      setRetainInstance(true);
    }

    /** Called by the containing {@link TrackSelectionDialog} to configure the tab. */
    public void configure(
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
      int rendererIndex,
      boolean isDisabled,
      DefaultTrackSelector.SelectionOverride override,
      boolean allowAdaptiveSelections,
      boolean allowMultipleOverrides) {
      this.mappedTrackInfo = mappedTrackInfo;
      this.rendererIndex = rendererIndex;
      this.isDisabled = isDisabled;
      // A null override becomes an empty list, and otherwise it becomes a one-element immutable
      // list.
      this.overrides =
        override == null ? Collections.emptyList() : Collections.singletonList(override);
      this.allowAdaptive = allowAdaptiveSelections;
      this.allowMultipleOverrides = allowMultipleOverrides;
    }

    @Override
    public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
      TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
      // Shows a disable option, whose choice comes back through onTrackSelectionChanged as
      // isDisabled.
      trackSelectionView.setShowDisableOption(true);
      trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
      trackSelectionView.setAllowAdaptiveSelections(allowAdaptive);
      // The view starts from the stored state and reports every later change to this fragment.
      trackSelectionView.init(mappedTrackInfo, rendererIndex, isDisabled, overrides, this);
      return rootView;
    }

    // TrackSelectionView.TrackSelectionListener implementation

    @Override
    public void onTrackSelectionChanged(boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides) {
      // Each change from the view overwrites both fields, and the dialog reads them only when OK
      // is pressed.
      this.isDisabled = isDisabled;
      this.overrides = overrides;
    }
  }

}
