/*
 * Binds the fragment_podcast_list layout: a FrameLayout root with a SpinKitView spinner, a
 * ShimmerFrameLayout and the podcast RecyclerView. bind resolves the three ids in the order
 * spinner, shimmer, list, and builds the binding only when all three are present. Otherwise it
 * throws a NullPointerException carrying the resource name of the first missing id.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;

public final class FragmentPodcastListBinding implements ViewBinding {
  /**
   * The root is typed as FrameLayout, and bind casts the given view to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SpinKitView loadingSpinner;

  @NonNull
  public final ShimmerFrameLayout parentShimmerLayout;

  @NonNull
  public final RecyclerView podcastListR;

  private FragmentPodcastListBinding(@NonNull FrameLayout rootView,
      @NonNull SpinKitView loadingSpinner, @NonNull ShimmerFrameLayout parentShimmerLayout,
      @NonNull RecyclerView podcastListR) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.parentShimmerLayout = parentShimmerLayout;
    this.podcastListR = podcastListR;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater reads parent only for layout params, and attaching with addView below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_podcast_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // For example, if parentShimmerLayout and podcastListR are both absent, the spinner check
    // passes and the shimmer check breaks out, so the message names parentShimmerLayout.
    missingId: {
      id = R.id.loading_spinner;
      SpinKitView loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.parentShimmerLayout;
      ShimmerFrameLayout parentShimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentShimmerLayout == null) {
        break missingId;
      }

      id = R.id.podcastListR;
      RecyclerView podcastListR = ViewBindings.findChildViewById(rootView, id);
      if (podcastListR == null) {
        break missingId;
      }

      return new FragmentPodcastListBinding((FrameLayout) rootView, loadingSpinner,
          parentShimmerLayout, podcastListR);
    }
    // getResourceName turns the stored int id back into its full resource name, in the form
    // package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
