/*
 * Shows channels (Movie objects) as grid cells and plays the clicked one, sometimes after an
 * interstitial ad, either in an external player app or in YtPlayActivity. Each click goes through
 * the shared click counter in AppConfig. From there it either goes straight to playChannel or
 * takes one of three ad paths, whose close or failure callbacks call playChannel. playChannel
 * checks that the chosen player package is installed, then launches it with an ACTION_VIEW intent
 * or offers a store link. A long press opens a dialog that adds or removes the channel in
 * FavouritesStore or opens ReportChannelActivity.
 */
package app.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.consent.ConsentManager;
import app.fragment.FullAdDialog;
import app.model.Movie;
import app.storage.FavouritesStore;
import app.util.AdCallback;
import app.util.AppConfig;
import app.util.NetworkUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melvevio.olav7byerezis.R;
import com.melvevio.olav7byerezis.ReportChannelActivity;
import com.melvevio.olav7byerezis.YtPlayActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import info.ralrevan.tvgrid.library.TVGridView;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    private ArrayList<Movie> items;
    /**
     * Used for every intent, toast, dialog and ad made here. The "Web" ad path casts it to
     * FragmentActivity, so it must be one when that provider is configured.
     */
    Context context;
    private int layoutId;
    /**
     * Built once per adapter from the same context, and used only by the long-press dialog to
     * check, add and remove favourites by movie id.
     */
    FavouritesStore favourites;
    private TVGridView gridView;

    public ChannelAdapter(Context context, ArrayList<Movie> items, int layoutId, TVGridView gridView){
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
        this.favourites = new FavouritesStore(context);
        this.gridView = gridView;
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        // Captured as final so the click, long-click and ad callbacks act on the movie bound now.
        // A rebind installs new listeners that hold the new movie.
        final Movie movie = items.get(position);
        // The dialog and the report screen reuse the title as the channel name.
        holder.title.setText(movie.getTitle());

        // Picasso replaces any earlier request for this recycled ImageView, and the placeholder
        // shows until the image from getImageUrl() has loaded.
        RequestCreator requestCreator = Picasso.get().load(movie.getImageUrl());
        requestCreator.placeholder(R.drawable.placeholder);
        requestCreator.into(holder.thumbnail);
        holder.itemView.setFocusable(true);
        // Each focus change is forwarded to the grid given at construction, with the cell view and
        // its new state.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                gridView.paintCell(v, hasFocus);
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every clickInterval-th tap shows an interstitial before the channel plays
                if (AppConfig.interstitialAdEnabled) {
                    // clickCount is a static field of AppConfig, so taps from every adapter that
                    // uses it add to one count. With clickInterval 3, the first two taps play at
                    // once; the third tap resets the count to 0 and goes to the ad. With
                    // clickInterval 1, every tap goes to the ad.
                    AppConfig.clickCount++;
                    if(AppConfig.clickCount == AppConfig.clickInterval){
                        // The count is reset before any ad starts, so the next cycle begins
                        // counting even when the ad then fails to load.
                        AppConfig.clickCount = 0;
                        // Any other interstitialAdProvider value matches no case, so that tap
                        // neither shows an ad nor plays the channel.
                        switch (AppConfig.interstitialAdProvider) {
                            case "Admob":
                                // A new InterstitialAd is built for every tap that reaches this
                                // case; nothing carries over between taps.
                                InterstitialAd ad = new InterstitialAd(context);
                                ad.setAdUnitId(AppConfig.interstitialAdUnitId);

                                // The consent status shapes the request. NON_PERSONALIZED adds the
                                // network extra npa=1, which asks the ad library for
                                // non-personalized ads; any other status sends a plain request.
                                ConsentManager.ConsentStatus consentStatus = ConsentManager.getConsentStatus();
                                AdRequest.Builder builder = new AdRequest.Builder();
                                if (consentStatus == ConsentManager.ConsentStatus.NON_PERSONALIZED) {
                                    Bundle extras = new Bundle();
                                    extras.putString("npa", "1");
                                    builder.addNetworkExtrasBundle(null, extras);
                                }
                                ad.loadAd(builder.build());
                                // A load failure and closing the ad both lead to playChannel, so
                                // the channel still plays whether or not an ad appears. onAdLoaded
                                // only shows the ad.
                                ad.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        playChannel(movie);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        playChannel(movie);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        // isLoaded() is checked again so that show() is called
                                        // only on an ad that is ready.
                                        if (ad.isLoaded()) {
                                            ad.show();
                                        }
                                    }
                                });
                                break;
                            case "Web":
                                // Throws ClassCastException when context is not a
                                // FragmentActivity.
                                FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
                                FullAdDialog fullAdDialog = new FullAdDialog();
                                fullAdDialog.show(fragmentManager, "InterstitialAds");
                                // The listener is attached after show(). Its onAdClosed callback
                                // is this branch's only route to playChannel.
                                fullAdDialog.setListener(new AdCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        playChannel(movie);
                                    }
                                });
                                break;
                            case "StartApp":
                                final StartAppAd startAppAd = new StartAppAd(context);
                                // Playback follows adHidden, adNotDisplayed or
                                // onFailedToReceiveAd. adDisplayed and adClicked do nothing, so a
                                // shown ad lets the channel play only once it is hidden.
                                startAppAd.loadAd(new AdEventListener() {
                                    @Override
                                    public void onReceiveAd(Ad ad) {
                                        startAppAd.showAd(new AdDisplayListener() {
                                            @Override
                                            public void adHidden(Ad ad) {
                                                playChannel(movie);
                                            }

                                            @Override
                                            public void adDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void adClicked(Ad ad) {

                                            }

                                            @Override
                                            public void adNotDisplayed(Ad ad) {
                                                playChannel(movie);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailedToReceiveAd(Ad ad) {
                                        playChannel(movie);
                                    }
                                });
                                break;
                        }
                    } else{
                        playChannel(movie);
                    }
                }
                else{
                    playChannel(movie);
                }
            }
        });

        // Returning true consumes the long press, so the click listener on the same view does not
        // also run its ad and playback logic.
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showChannelDialog(movie);
                return true;
            }
        });
    }

    // Live streams open in the chosen external player, everything else in the YouTube player
    private void playChannel(Movie movie){
        // When isLiveUrl() is true, getPlayer() names the external player. An unrecognized
        // value falls back to VLC, and a null value throws NullPointerException at the switch.
        if (movie.isLiveUrl()){
            switch (movie.getPlayer()) {
                case "Wuffy":
                    // The package check comes before any launch, so a missing player leads to the
                    // store dialog rather than a failed intent.
                    if (isAppInstalled(context, "co.wuffy.player"))
                        playInWuffy(movie.getVideoUrl(), movie.getUserAgent());
                    else
                        showDownloadDialog(context.getString(R.string.wuffy_player), "co.wuffy.player");
                    break;

                case "VLC":
                    if (isAppInstalled(context, "org.videolan.vlc"))
                        playInVlc(movie.getVideoUrl());
                    else
                        showDownloadDialog(context.getString(R.string.vlc_player), "org.videolan.vlc");
                    break;

                case "MX":
                    if (isAppInstalled(context, "com.mxtech.videoplayer.ad"))
                        playInMxPlayer(movie.getVideoUrl(), movie.getUserAgent());
                    else
                        showDownloadDialog(context.getString(R.string.mx_player), "com.mxtech.videoplayer.ad");
                    break;

                default:
                    if (isAppInstalled(context, "org.videolan.vlc"))
                        playInVlc(movie.getVideoUrl());
                    else
                        showDownloadDialog(context.getString(R.string.vlc_player), "org.videolan.vlc");
            }
        }
        else{
            // getVideoUrl() holds the link in both branches. Here it is reduced to a YouTube id
            // before YtPlayActivity starts.
            String videoId = NetworkUtils.getYoutubeId(movie.getVideoUrl());
            Intent intent = new Intent(context, YtPlayActivity.class);
            intent.putExtra("id", videoId);
            context.startActivity(intent);
        }
    }

    /**
     * Builds an ACTION_VIEW intent with the video MIME type, limited to one package by setPackage.
     * decode_mode, headers and secure_uri are extras passed to that player as they stand.
     */
    private void playInMxPlayer(String videoUrl, String userAgent){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(videoUrl);
            intent.putExtra("decode_mode", (byte) 2);
            intent.setDataAndType(uri, "video/*");
            intent.setPackage("com.mxtech.videoplayer.ad");
            // userAgent must not be null, since isEmpty() is called on it. An empty string skips
            // the headers extra; otherwise the extra is a name/value array such as {"User-Agent",
            // agent}.
            if(!userAgent.isEmpty())
                intent.putExtra("headers", new String[]{"User-Agent", userAgent});
            intent.putExtra("secure_uri", true);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException error) {
            // With setPackage set, no other app can take the intent. If that package has no
            // matching activity, a toast is shown instead of an uncaught exception.
            Toast.makeText(context, context.getString(R.string.invalid_link), Toast.LENGTH_SHORT).show();
        }
    }

    private void playInVlc(String videoUrl){
        try{
            Uri uri = Uri.parse(videoUrl);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("org.videolan.vlc");
            intent.setDataAndTypeAndNormalize(uri, "video/*");
            // setComponent names the exact player activity, so only that class can receive the
            // intent. If it is absent, the catch shows the toast.
            intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));

            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(context, context.getString(R.string.invalid_link), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First sends the same kind of package-limited intent as playInMxPlayer. If no activity
     * matches, the catch retries with an explicit class name and the same extras.
     */
    private void playInWuffy(String videoUrl, String userAgent){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(videoUrl);
            intent.putExtra("decode_mode", (byte) 2);
            intent.setDataAndType(uri, "video/*");
            intent.setPackage("co.wuffy.player");
            if(!userAgent.isEmpty())
                intent.putExtra("headers", new String[]{"User-Agent", userAgent});
            intent.putExtra("secure_uri", true);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException ignored) {
            // The retry sets no action, only the target class, so it reaches that activity
            // directly rather than through intent resolution.
            Intent retryIntent = new Intent();
            retryIntent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
            Uri uri = Uri.parse(videoUrl);
            retryIntent.putExtra("decode_mode", (byte) 2);
            retryIntent.setDataAndType(uri, "video/*");
            if(!userAgent.isEmpty())
                retryIntent.putExtra("headers", new String[]{"User-Agent", userAgent});
            retryIntent.putExtra("secure_uri", true);
            // If the explicit class is missing too, a toast says so, as for the other players.
            try {
                context.startActivity(retryIntent);
            } catch (ActivityNotFoundException error) {
                Toast.makeText(context, context.getString(R.string.invalid_link), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false. The GET_ACTIVITIES flag only adds activity details, which are never read
     * here.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void showDownloadDialog(String player, final String packageName){
        // download_msg is formatted with the display name passed in as player, so one string
        // serves all three players.
        String msg = context.getString(R.string.download_msg, player);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.important));
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market: link needs a store app. Without one, it falls back to the web
                    // URL; with no browser either, a toast says the link can't be opened.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, context.getString(R.string.invalid_link), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The cancel handler is empty because AlertDialog dismisses itself when any of its buttons
        // is pressed.
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showChannelDialog(final Movie movie){
        // A new Dialog is built on every long press. setContentView must run before the
        // findViewById calls, or they return null and setText throws.
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Translucent);
        dialog.setContentView(R.layout.fav_report_dialog);
        final TextView channelName = dialog.findViewById(R.id.textChannelName);
        final TextView fav = dialog.findViewById(R.id.textFavourite);
        final TextView removeFav = dialog.findViewById(R.id.textRemoveFavourite);
        final TextView report = dialog.findViewById(R.id.textReport);

        channelName.setText(movie.getTitle());
        // Only one of the add and remove entries stays visible, chosen by whether this movie id is
        // already stored.
        if(favourites.isFavourite(movie.getMovieId())){
            fav.setVisibility(View.GONE);
        }
        else{
            removeFav.setVisibility(View.GONE);
        }

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the movie's id, title, image, link, user agent and type as column/value
                // pairs for a single insert.
                ContentValues cv = new ContentValues();
                cv.put("id", movie.getMovieId());
                cv.put("title", movie.getTitle());
                cv.put("image", movie.getImageUrl());
                cv.put("url", movie.getVideoUrl());
                cv.put("user_agent", movie.getUserAgent());
                // The type mirrors playChannel's branch: "live_url" when isLiveUrl() is true,
                // otherwise "youtube". url and user_agent hold the same values passed to the
                // players.
                cv.put("type", movie.isLiveUrl() ? "live_url" : "youtube");
                // Hands the row to FavouritesStore under the name "favourite" with null as the
                // third argument. The toast and the dismiss run afterwards whatever insert
                // returns.
                favourites.insert("favourite", cv, null);
                Toast.makeText(context, context.getString(R.string.favourite_add), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        removeFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal matches by movie id only, the same key isFavourite checked when the
                // dialog opened.
                favourites.remove(movie.getMovieId());
                Toast.makeText(context, context.getString(R.string.favourite_remove), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen gets the id under "Id" and the title and image under "cName"
                // and "cImage". The dialog closes only after the activity has been started.
                Intent intent = new Intent(context, ReportChannelActivity.class);
                intent.putExtra("Id", movie.getMovieId());
                intent.putExtra("cName", movie.getTitle());
                intent.putExtra("cImage", movie.getImageUrl());
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cell is ever bound from it.
        return items != null ? items.size() : 0;
    }

    @Override
    public ChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layoutId from the constructor is used for every cell, so that layout must hold
        // ImageView image, TextView text and LinearLayout rootLayout. A missing id leaves a null
        // holder field, and binding throws.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ChannelAdapter.ChannelViewHolder(v);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        LinearLayout root;

        ChannelViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.rootLayout);
        }
    }
}
