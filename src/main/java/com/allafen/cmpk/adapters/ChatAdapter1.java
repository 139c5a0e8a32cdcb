/*
 * Binds a list of chat messages into a RecyclerView. Every row inflates one layout that holds each
 * bubble variant: date header, and own or received text, voice, image and document bubbles.
 * onBindViewHolder hides all of them and then shows only the one that fits the message. Voice and
 * image files are looked up in fixed folders on external storage; when missing, audio is fetched
 * with FileLoader and images with DownloadManager. The fields pos/click, pos1/click1 and pp/pp1
 * keep the play icons right across rebinds. The listener given to OnItemClickListener(...)
 * receives playback requests (position -1 plus a file path) and confirmed deletes (adapter
 * position plus message id).
 */
package com.allafen.cmpk.adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Activity.PdfView;
import com.allafen.cmpk.Model.ChatListModel;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnItemClickListener;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ChatAdapter1 extends RecyclerView.Adapter<ChatAdapter1.CustomViewHolder> {
    /**
     * Id returned by the most recent DownloadManager enqueue from either image tap; each new
     * enqueue overwrites it, and onDownloadComplete compares broadcasts against it.
     */
    private long downloadID;
    /**
     * Row last tapped on the own-voice button (pos) and on the received-voice button (pos1). Both
     * default to 0, so a first tap on row 0 reaches the toggle branch with its click flag still 0,
     * which starts playback like any other row would.
     */
    int pos,pos1;
    Context context;
    /**
     * Row whose own-voice button last started playback; -1 until the first start, so no row
     * matches on early binds.
     */
    int pp=-1;
    /**
     * Own-voice state: 0 before any start, 1 after a start or resume (pause icon shown), 2 after a
     * pause tap (play icon shown). click1 plays the same role for received voice.
     */
    int click=0;
    /**
     * Row whose received-voice button last started playback; -1 means none yet.
     */
    int pp1=-1;
    int voiceClick=-1,click1=0;
    /**
     * The caller's list itself is stored, not a copy, so changes the caller makes show up here
     * only after it calls a notify method.
     */
    private List<ChatListModel> category;
    OnItemClickListener mItemClickListener;
    CountDownTimer timer;

    /**
     * Role of the signed-in user, rewritten on every bind from preferences; compared against each
     * message's sender to decide ownership.
     */
    String type="";
    /**
     * The context is used for preferences, Picasso, FileLoader, DownloadManager and receiver
     * registration, so it must outlive pending downloads.
     */
    public ChatAdapter1(Context context, List<ChatListModel> category) {
        this.context=context;
        this.category = category;
    }

    @Override
    public ChatAdapter1.CustomViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // A single layout serves all rows and the view type argument is ignored; per-row variety
        // comes only from visibility toggling in onBindViewHolder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat1m, viewGroup, false);
        return new ChatAdapter1.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatAdapter1.CustomViewHolder viewHolder, final int i) {
        // The message is captured once here and reused by the long-click handlers, while the click
        // handlers re-read category.get(i) when tapped.
        final ChatListModel message = category.get(i);
        // Preferences are read on every bind, so a change of stored id or role takes effect on the
        // next rebind without recreating the adapter.
        SharedPreferences preferences=context.getSharedPreferences("CMPK", Context.MODE_PRIVATE);
        final String uid=preferences.getString("id", "");
        String type1 = preferences.getString("type", "");
        type="";
        // Any stored role other than exactly "teacher" is treated as "student".
        if(type1.equals("teacher"))
        {
            type= "teacher";
        }
        else
            type="student";
        viewHolder.name.setText(message.getName());
        viewHolder.name1.setText(message.getName());
        viewHolder.name2.setText(message.getName());
        viewHolder.tvname.setText(message.getName());
        // Holders are recycled, so every optional bubble, spinner and download overlay is hidden
        // first. Without this a row could keep showing views left over from the message it
        // displayed before.
        viewHolder.lv4.setVisibility(View.GONE);
        viewHolder.lv5.setVisibility(View.GONE);
        viewHolder.lv3.setVisibility(View.GONE);
        viewHolder.lv2.setVisibility(View.GONE);
        viewHolder.lv6.setVisibility(View.GONE);
        viewHolder.pro_im.setVisibility(View.GONE);
        viewHolder.imgdown.setVisibility(View.GONE);
        viewHolder.lvv.setVisibility(View.GONE);
        viewHolder.pro_im1.setVisibility(View.GONE);
        viewHolder.imgdown1.setVisibility(View.GONE);
        viewHolder.lvv1.setVisibility(View.GONE);
        viewHolder.lv7.setVisibility(View.GONE);
        viewHolder.lvdoc.setVisibility(View.GONE);
        viewHolder.lvdoc1.setVisibility(View.GONE);
        // Type 1 rows are chat messages; any other type is a date separator that shows only
        // getDate() in lv1.
        if (message.getType() == 1)
        {
            // A fresh LayoutParams per bind, so margins set for one row are never shared with
            // another holder's text view.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            String time = message.getTime();
            viewHolder.lv1.setVisibility(View.GONE);
            // Own message only when both the user id and the sender role match. A message with the
            // same id but the other role is drawn as received.
            if (message.getUser().equals(uid)&&message.getSender().equals(type))
            {
                String t = message.getText();
                // For own messages an empty text selects a media bubble, checked in order voice,
                // image, document; a non-empty text always wins as a text bubble.
                if (t.length()==0)
                {
                    // A voice name of five characters or fewer counts as absent and falls through
                    // to the image and document checks.
                    if (message.getVoice().length()>5)
                    {
                        viewHolder.lv4.setVisibility(View.VISIBLE);
                        viewHolder.timea.setText(time);
                        // vlen holds whole seconds; parseInt throws NumberFormatException on a
                        // non-numeric value. The seconds are shown as mm:ss, for example 75
                        // becomes 01:15.
                        int duration = Integer.parseInt(message.getVlen());
                        Date date = new Date(duration*1000L);
                        SimpleDateFormat df2 = new SimpleDateFormat("mm:ss");
                        // Formatting in GMT keeps the device's time-zone offset out of a duration.
                        // Only minutes and seconds are printed, so 3725 seconds shows as 02:05.
                        df2.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String dateFormatted = df2.format(date);
                        viewHolder.ctime.setText(dateFormatted);

                    }
                    else if (message.getImg().length()>5)
                    {
                        viewHolder.timei.setText(time);
                        viewHolder.lv5.setVisibility(View.VISIBLE);
                        // Own images are stored under Images/.Sent/. Uri.parse followed by
                        // String.valueOf gives back the same plain path string for File.
                        Uri path= Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Images/.Sent/"+message.getImg());

                        File imgFile = new File(String.valueOf(path));

                        // When the file exists locally the full bitmap is decoded straight into
                        // the bubble and no overlay is shown.
                        if(imgFile.exists()){

                            final Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath());

                            viewHolder.image1.setImageBitmap(myBitmap);

                        }
                        else
                        {
                            // Not yet on disk: the download icon overlay is shown, and a blurred
                            // copy of the server image, with a placeholder while loading, serves
                            // as the preview until the user taps to download.
                            viewHolder.lvv.setVisibility(View.VISIBLE);
                            viewHolder.imgdown.setVisibility(View.VISIBLE);

                            Picasso.with(context).
                                    load("https://chat-server.example/api/chat/images/"+message.getImg()).
                                    placeholder(R.mipmap.placeholder).
                                    transform(new BlurTransformation(context, 25, 1)).
                                    into(viewHolder.image1);
                        }

                    }
                    else if (message.getDocument().length()>5)
                    {
                        // Document bubble shows only the document name; tapping it opens PdfView
                        // (see lvpdf).
                        viewHolder.lvdoc.setVisibility(View.VISIBLE);
                        viewHolder.dtime.setText(time);
                        viewHolder.tvdoc.setText(message.getDocument());
                    }
                }
                else
                {
                    viewHolder.lv2.setVisibility(View.VISIBLE);
                    // Text longer than 20 characters gets a 10 px right margin, shorter text 100
                    // px, so short bubbles stay narrow.
                    if (t.length() > 20) {
                        params.setMargins(0, 0, 10, 0);
                        viewHolder.textView.setLayoutParams(params);
                    } else {
                        params.setMargins(0, 0, 100, 0);
                        viewHolder.textView.setLayoutParams(params);
                    }
                    viewHolder.textView.setText(t);
                    viewHolder.time.setText(time);
                }

            }
            else
            {
                // Received messages check text first, then voice, image and document; this differs
                // from the own-message order only in where the text check sits.
                String t = message.getText();
                if (t.length()!=0)
                {
                    viewHolder.lv3.setVisibility(View.VISIBLE);
                    if (t.length() > 20) {
                        params.setMargins(0, 0, 10, 0);
                        viewHolder.tvr.setLayoutParams(params);
                    } else {
                        params.setMargins(0, 0, 100, 0);
                        viewHolder.tvr.setLayoutParams(params);
                    }
                    viewHolder.tvr.setText(t);
                    viewHolder.timer.setText(time);
                }
                else if (message.getVoice().length()>5)
                {
                    viewHolder.lv7.setVisibility(View.VISIBLE);
                    // Received audio lives directly in Audio/, not in the Sent subfolder used for
                    // own audio.
                    Uri path= Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Audio/"+category.get(i).getVoice());
                    File file1=new File(String.valueOf(path));
                    // The icon tells the user whether a tap will play (file present) or download
                    // first (arrow). The icon-state blocks after the click handlers may then
                    // overwrite it with play or pause.
                    if (file1.exists())
                    {
                        viewHolder.btnPlay1.setImageResource(R.drawable.ic_play_);
                    }
                    else {
                        viewHolder.btnPlay1.setImageResource(R.drawable.ic_arrow_down);
                    }
                    viewHolder.timea1.setText(time);
                    int duration = Integer.parseInt(message.getVlen());
                    Date date = new Date(duration*1000L);
                    SimpleDateFormat df2 = new SimpleDateFormat("mm:ss");
                    df2.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String dateFormatted = df2.format(date);
                    viewHolder.ctime2.setText(dateFormatted);

                }
                else if (message.getImg().length()>5)
                {
                    viewHolder.timei1.setText(time);
                    viewHolder.lv6.setVisibility(View.VISIBLE);

                    // Received images are kept in Images/, own images in Images/.Sent/.
                    Uri path= Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Images/"+message.getImg());

                    File imgFile = new File(String.valueOf(path));

                    if(imgFile.exists()){

                        final Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath());

                        viewHolder.image2.setImageBitmap(myBitmap);

                    }
                    else
                    {
                        // Same blurred preview and download overlay as for own images, using the
                        // received-side views.
                        viewHolder.lvv1.setVisibility(View.VISIBLE);
                        viewHolder.imgdown1.setVisibility(View.VISIBLE);
                        Picasso.with(context).
                                load("https://chat-server.example/api/chat/images/"+message.getImg()).
                                placeholder(R.mipmap.placeholder).
                                transform(new BlurTransformation(context, 25, 1)).
                                into(viewHolder.image2);
                    }

                }
                else if (message.getDocument().length()>5)
                {
                    viewHolder.lvdoc1.setVisibility(View.VISIBLE);
                    viewHolder.timerd.setText(time);
                    viewHolder.tvdoc1.setText(message.getDocument());
                }
            }
        }
        else
        {
            // Date separator row: only the date header is visible, since the bubbles were hidden
            // above.
            viewHolder.dt.setText(message.getDate());
            viewHolder.lv1.setVisibility(View.VISIBLE);
        }

        // Own-voice button. Tapping the row already in pos only flips the icon and click between 1
        // and 2 without calling the listener. Any other tap starts playback and hands the file
        // path to the listener.
        viewHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String name=category.get(i).getVoice();

                // Uses the bind-time position i, captured when this listener was set.
                final int it = i;
                // Same row as the last tap: click 1 means playing, so the icon goes to play and
                // the state to paused (2); click 2 resumes with the pause icon; click 0 means
                // nothing started yet, so it falls through to starting.
                if (it == pos) {
                    if (click == 1) {
                        viewHolder.btnPlay.setImageResource(R.drawable.ic_play_);
                        pos = it;
                        click = 2;
                    }
                    else if (click==2)
                    {
                        click=1;
                        viewHolder.btnPlay.setImageResource(R.drawable.ic_pause);
                        pos = it;
                    }
                    else {
                        // Own recordings are expected under Audio/Sent/.
                        Uri path= Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Audio/Sent/"+name);

                        final File file=new File(String.valueOf(path));
                        if (file.exists())
                        {

                            pos = it;
                            click = 1;
                            // notifyDataSetChanged only schedules the rebind for the next layout
                            // pass, so pp, assigned on the following line, is already set when
                            // onBindViewHolder reads it.
                            notifyDataSetChanged();
                            pp = i;

                            // Position -1 tells the listener this is a playback request carrying a
                            // file path, as opposed to a delete, which carries a real position and
                            // a message id.
                            mItemClickListener.onItemClick(v, -1,file.getPath());
                        }
                        else
                        {
                            // While the download runs the spinner replaces the button, which
                            // prevents repeated taps on this row until onLoad or onError restores
                            // it.
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.btnPlay.setVisibility(View.GONE);
                            // FileLoader fetches the audio from the server's audio endpoint into
                            // the same Sent folder that the existence check looks in, so the next
                            // tap finds it locally.
                            FileLoader.with(context)
                                    .load("https://chat-server.example/api//chat/audio/" + name)
                                    .fromDirectory("/phase/Media/Audio/Sent/", 4)
                                    .asFile(new FileRequestListener<File>() {
                                        @Override
                                        public void onLoad(FileLoadRequest requestBuilder, FileResponse<File> response) {
                                            // Runs when the download finishes. State and pp are
                                            // set only now, so the play icon changes after the
                                            // file is available.
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.btnPlay.setVisibility(View.VISIBLE);
                                            File loadedFile = response.getBody();
                                            pos = it;
                                            click = 1;
                                            notifyDataSetChanged();
                                            pp = i;
                                            // The path comes from the response body, i.e. wherever
                                            // FileLoader stored the file.
                                            mItemClickListener.onItemClick(v, -1,loadedFile.getPath());
                                        }

                                        @Override
                                        public void onError(FileLoadRequest requestBuilder, Throwable t) {
                                            // On failure the button returns and the error message
                                            // is shown; pos, click and pp stay unchanged, so the
                                            // next tap retries.
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.btnPlay.setVisibility(View.VISIBLE);
                                            Toast.makeText(context,""+t.getMessage(),Toast.LENGTH_SHORT).show();
                                        }
                                    });

                        }

                    }
                }
                else {
                    // A different row than last time: playback starts from scratch here, and the
                    // rebind triggered below resets every other row's icon to play.
                    final File file=new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Audio/Sent/"+name)));
                    if (file.exists())
                    {
                        pos = it;
                        click = 1;
                        // pos and click are set before the rebind so the icon blocks see the new
                        // state. pp follows on the next line, relying on the deferred rebind
                        // described above.
                        notifyDataSetChanged();
                        pp = i;
                        mItemClickListener.onItemClick(v, -1,file.getPath());
                    }
                    else
                    {
                        // Download path for a different row, identical to the one in the same-row
                        // branch.
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.btnPlay.setVisibility(View.GONE);
                        FileLoader.with(context)
                                .load("https://chat-server.example/api//chat/audio/" + name)
                                .fromDirectory("/phase/Media/Audio/Sent/", 4)
                                .asFile(new FileRequestListener<File>() {
                                    @Override
                                    public void onLoad(FileLoadRequest requestBuilder, FileResponse<File> response) {
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.btnPlay.setVisibility(View.VISIBLE);
                                        File loadedFile = response.getBody();
                                        pos = it;
                                        click = 1;
                                        notifyDataSetChanged();
                                        pp = i;

                                        mItemClickListener.onItemClick(v, -1,loadedFile.getPath());
                                    }

                                    @Override
                                    public void onError(FileLoadRequest requestBuilder, Throwable t) {
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.btnPlay.setVisibility(View.VISIBLE);
                                        Toast.makeText(context,""+t.getMessage(),Toast.LENGTH_SHORT).show();

                                    }
                                });


                        }
                }
            }
        });


        // Received-voice button; mirrors btnPlay but uses pos1, click1, pp1, progressBar1 and the
        // Audio/ folder.
        viewHolder.btnPlay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String name=category.get(i).getVoice();

                // Unlike btnPlay, this reads the live adapter position. pos1 and click1 drive the
                // icon toggle for received voice messages, and starting playback below writes
                // pos1, click1 and pp1.
                final int it = viewHolder.getAdapterPosition();
                // Toggle logic matches btnPlay: 1 to 2 shows play, 2 to 1 shows pause, 0 starts
                // playback.
                if (it == pos1) {
                    if (click1 == 1) {
                        viewHolder.btnPlay1.setImageResource(R.drawable.ic_play_);
                        pos1 = it;
                        click1 = 2;
                    }
                    else if (click1==2)
                    {
                        click1=1;
                        viewHolder.btnPlay1.setImageResource(R.drawable.ic_pause);
                        pos1 = it;
                    }
                    else {
                        // Received audio path, checked before deciding between playing and
                        // downloading.
                        final File file=new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Audio/"+name)));
                        if (file.exists())
                        {
                            pos1 = it;
                            click1 = 1;
                            notifyDataSetChanged();
                            pp1 = i;

                            mItemClickListener.onItemClick(v, -1,file.getPath());
                        }
                        else
                        {
                            // Spinner replaces the received-voice button until the FileLoader
                            // callback runs.
                            viewHolder.progressBar1.setVisibility(View.VISIBLE);
                            viewHolder.btnPlay1.setVisibility(View.GONE);
                            FileLoader.with(context)
                                    .load("https://chat-server.example/api//chat/audio/" + name)
                                    .fromDirectory("/phase/Media/Audio/", 4)
                                    .asFile(new FileRequestListener<File>() {
                                        @Override
                                        public void onLoad(FileLoadRequest requestBuilder, FileResponse<File> response) {
                                            viewHolder.progressBar1.setVisibility(View.GONE);
                                            viewHolder.btnPlay1.setVisibility(View.VISIBLE);
                                            File loadedFile = response.getBody();
                                            pos1 = it;
                                            click1 = 1;
                                            notifyDataSetChanged();
                                            // pp1 takes the bind-time index i, while pos1 holds
                                            // the adapter position read at tap time.
                                            pp1 = i;
                                            mItemClickListener.onItemClick(v, -1,loadedFile.getPath());
                                        }

                                        @Override
                                        public void onError(FileLoadRequest requestBuilder, Throwable t) {
                                            viewHolder.progressBar1.setVisibility(View.GONE);
                                            viewHolder.btnPlay1.setVisibility(View.VISIBLE);
                                            Toast.makeText(context,""+t.getMessage(),Toast.LENGTH_SHORT).show();

                                        }
                                    });


                        }

                    }
                }
                else {

                    // First tap on this row, or a tap after another row was played: start or
                    // download, as in the branch above.
                    final File file=new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Audio/"+name)));
                    if (file.exists())
                    {
                        pos1 = it;
                        click1 = 1;
                        notifyDataSetChanged();
                        pp1 = i;
                        mItemClickListener.onItemClick(v, -1,file.getPath());
                    }
                    else{

                        viewHolder.progressBar1.setVisibility(View.VISIBLE);
                        viewHolder.btnPlay1.setVisibility(View.GONE);

                        // Same FileLoader download as the same-row case, with identical success
                        // and error handling.
                        FileLoader.with(context)
                                .load("https://chat-server.example/api//chat/audio/" + name)
                                .fromDirectory("/phase/Media/Audio/", 4)
                                .asFile(new FileRequestListener<File>() {
                                    @Override
                                    public void onLoad(FileLoadRequest requestBuilder, FileResponse<File> response) {
                                        viewHolder.progressBar1.setVisibility(View.GONE);
                                        viewHolder.btnPlay1.setVisibility(View.VISIBLE);
                                        File loadedFile = response.getBody();

                                        pos1 = it;
                                        click1 = 1;
                                        notifyDataSetChanged();
                                        pp1 = i;
                                        mItemClickListener.onItemClick(v, -1,loadedFile.getPath());
                                    }

                                    @Override
                                    public void onError(FileLoadRequest requestBuilder, Throwable t) {
                                        viewHolder.progressBar1.setVisibility(View.GONE);
                                        viewHolder.btnPlay1.setVisibility(View.VISIBLE);
                                        Toast.makeText(context,""+t.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                }
            }
        });
        // pp1 marks the row last started on the received side. That row shows pause while click1
        // is 1 and play otherwise; all other rows get play on both buttons.
        if(pp1==i)
        {
            if (click1 == 1)
            {
                viewHolder.btnPlay1.setImageResource(R.drawable.ic_pause);

            }
            else
            {
                viewHolder.btnPlay1.setImageResource(R.drawable.ic_play_);

            }

        }
        else {
            viewHolder.btnPlay.setImageResource(R.drawable.ic_play_);
            viewHolder.btnPlay1.setImageResource(R.drawable.ic_play_);

        }

        // The same for own voice messages: pp marks the row last started and click picks the icon.
        // The else branch resets only btnPlay, so the icon chosen for btnPlay1 above stays.
        if(pp==i)
        {
            if (click == 1)
            {
                viewHolder.btnPlay.setImageResource(R.drawable.ic_pause);

            }
            else
            {
                viewHolder.btnPlay.setImageResource(R.drawable.ic_play_);
            }

        }
        else {
            viewHolder.btnPlay.setImageResource(R.drawable.ic_play_);

        }
        // Tap on an own image. If the file is present, a viewer is opened; otherwise a download is
        // started into the Sent image folder. A name that would resolve outside that folder does
        // nothing.
        viewHolder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same path as the bind-time check, rebuilt at tap time so a download finished
                // since the last bind is seen.
                File path=new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Images/.Sent/"+category.get(i).getImg())));
                if(path.exists())
                {
                    // The viewer intent is given the server URL for the image, not the local file
                    // path.
                    Uri uri=Uri.parse("https://chat-server.example/api/chat/images/"+category.get(i).getImg());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/JPG");
                    // The read-permission flag is added so the chosen viewer app may read the data
                    // URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    view.getContext().startActivity(intent);

                }
                else if (isInDirectory(new File(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Images/.Sent/"),category.get(i).getImg())) {
                    // The receiver is registered on each download tap and refreshes the list only
                    // for the most recently enqueued id, then unregisters.
                    context.registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    // The download icon gives way to a spinner. Both are reset on the rebind that
                    // follows the completion broadcast, which then decodes the local file.
                    viewHolder.imgdown.setVisibility(View.GONE);
                    viewHolder.pro_im.setVisibility(View.VISIBLE);


                    Uri uri=Uri.parse("https://chat-server.example/api/chat/images/"+category.get(i).getImg());

                    DownloadManager manager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request=new DownloadManager.Request(uri);
                    // Mobile and Wi-Fi networks are both allowed, and the system notification is
                    // hidden, so the row spinner is the only progress shown.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    // The destination matches the folder the bind and tap checks look in, so the
                    // finished file is found on the next bind.
                    request.setDestinationInExternalPublicDir("/phase/Media/Images/.Sent/",category.get(i).getImg());
                    request.setMimeType("image/JPG");
                    // Storing the id lets onDownloadComplete react only to this download's
                    // completion broadcast.
                    downloadID = manager.enqueue(request);

                }
            }
        });


        // Tap on a received image: open a viewer if present, otherwise download into Images/, like
        // image1 but with the received-side views.
        viewHolder.image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Any exception in this tap, for example from the DownloadManager calls, is caught
                // and shown as a toast instead of propagating.
                try {
                    File path=new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Images/"+category.get(i).getImg())));


                    if(path.exists())
                    {
                        Uri uri=Uri.parse("https://chat-server.example/api/chat/images/"+category.get(i).getImg());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "image/JPG");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        view.getContext().startActivity(intent);

                    }
                    else if (isInDirectory(new File(Environment.getExternalStorageDirectory().getPath()+"/phase/Media/Images/"),category.get(i).getImg())) {

                        context.registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        viewHolder.imgdown1.setVisibility(View.GONE);
                        viewHolder.pro_im1.setVisibility(View.VISIBLE);


                        Uri uri=Uri.parse("https://chat-server.example/api/chat/images/"+category.get(i).getImg());

                        DownloadManager manager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request=new DownloadManager.Request(uri);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        // The destination matches the Images/ folder checked at bind and tap time.
                        request.setDestinationInExternalPublicDir("/phase/Media/Images/",category.get(i).getImg());
                        request.setMimeType("image/JPG");
                        downloadID = manager.enqueue(request);


                    }

                } catch (Exception e) {
                    Toast.makeText(context,""+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Opens PdfView for an own document, passing the document name under the extra key "doc".
        viewHolder.lvpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent=new Intent(view.getContext(), PdfView.class);
                intent.putExtra("doc",category.get(i).getDocument());
                view.getContext().startActivity(intent);
            }
        });

        // Same as lvpdf for a received document bubble.
        viewHolder.lvpdf1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(view.getContext(), PdfView.class);
                intent.putExtra("doc",category.get(i).getDocument());
                view.getContext().startActivity(intent);
            }
        });

        // Long press on the whole row offers deletion only for own messages; for others nothing is
        // shown.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                if (message.getUser().equals(uid)&&message.getSender().equals(type))
                {
                    // setCancelable(false) means only Yes or No closes the dialog.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                    dialogBuilder.setTitle("Delete !!!");
                    dialogBuilder.setMessage("Are you sure want to Delete !!!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {


                                    // The position is read at confirmation time while the id comes
                                    // from the bind-time index i; the listener receives both along
                                    // with the view.
                                    mItemClickListener.onItemClick(v,viewHolder.getAdapterPosition(),category.get(i).getId());



                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }

                // Always returns false, even after showing the dialog, so the long press is not
                // consumed.
                return false;
            }
        });

        // Long press on an own document bubble gives the same delete prompt as the row.
        viewHolder.lvpdf.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (message.getUser().equals(uid)&&message.getSender().equals(type))
                {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                    dialogBuilder.setTitle("Delete !!!");
                    dialogBuilder.setMessage("Are you sure want to Delete !!!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // A real adapter position plus the message id, in contrast to
                                    // the -1 plus path passed for playback.
                                    mItemClickListener.onItemClick(v,viewHolder.getAdapterPosition(),category.get(i).getId());


                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                    // Consumed, so the bubble's click does not also run when the finger lifts.
                    return true;
                }

                return false;
            }
        });

        // Long press on a received-side document bubble. The ownership check is the same as for
        // the row, so the dialog appears only if the message is the user's own.
        viewHolder.lvpdf1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (message.getUser().equals(uid)&&message.getSender().equals(type))
                {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                    dialogBuilder.setTitle("Delete !!!");
                    dialogBuilder.setMessage("Are you sure want to Delete !!!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {


                                    mItemClickListener.onItemClick(v,viewHolder.getAdapterPosition(),category.get(i).getId());



                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }

                // Returns false in both cases, so the press is not consumed.
                return false;
            }
        });

        // Long press on an own image bubble gives the same delete prompt.
        viewHolder.image1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                if (message.getUser().equals(uid)&&message.getSender().equals(type))
                {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                    dialogBuilder.setTitle("Delete !!!");
                    dialogBuilder.setMessage("Are you sure want to Delete !!!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    mItemClickListener.onItemClick(v,viewHolder.getAdapterPosition(),category.get(i).getId());


                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                    // Consumed, so the bubble's click does not also run when the finger lifts.
                    return true;
                }

                return false;
            }
        });

        // Long press on a received-side image bubble, with the same ownership check and prompt.
        viewHolder.image2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                if (message.getUser().equals(uid)&&message.getSender().equals(type))
                {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                    dialogBuilder.setTitle("Delete !!!");
                    dialogBuilder.setMessage("Are you sure want to Delete !!!")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    mItemClickListener.onItemClick(v,viewHolder.getAdapterPosition(),category.get(i).getId());

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }

                // Returns false even after the dialog is shown.
                return false;
            }
        });

    }
    /**
     * True only when base/name, after resolving "..", ".", and links, still lies inside base. For
     * a base of /x/Images, "a.jpg" gives true, while "../a.jpg" resolves to /x/a.jpg and gives
     * false.
     */
    private static boolean isInDirectory(File base, String name)
    {
        try {
            // Appending the separator stops a sibling folder with the same prefix from matching:
            // /x/Images2/a.jpg does not start with "/x/Images/".
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // If either canonical path cannot be resolved, the name is rejected.
            return false;
        }
    }
    /**
     * Takes a time in seconds and multiplies it by 1000 for Calendar. It returns a 12-hour time
     * with AM/PM and a leading space, in the device's default time zone; the English locale fixes
     * the AM/PM text.
     */
    public String getFormattedDate(Context context, long time)
    {
        Calendar smsTime = Calendar.getInstance(Locale.ENGLISH);
        smsTime.setTimeInMillis(time*1000);
        return " "+ DateFormat.format("hh:mm aa", smsTime);
    }
    /**
     * Only the broadcast carrying the id stored by the last enqueue triggers a refresh, and then
     * the receiver unregisters itself (every registration of it at once). A broadcast without the
     * extra reads as -1.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID==id)
            {
                notifyDataSetChanged();
                // Unregisters through the adapter's own context, the one used to register, rather
                // than the context passed to onReceive.
                ChatAdapter1.this.context.unregisterReceiver(this);
            }
        }
    };
    /**
     * Holds every view of the combined row layout, looked up once per holder. Unsuffixed views
     * belong to own messages; those ending in 1 or 2 belong to received ones.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder
    {
        TextView dtime,tvdoc,tvdoc1,tvname;
        LinearLayout lvdoc,lvdoc1,lvv,lv3,lv4,lvv1;
        LinearLayout lvpdf,lv6,lv7,lvpdf1,lv2,lv5;
        ProgressBar progressBar,pro_im1,progressBar1;
        ImageView image1,image2,imgdown,imgdown1;
        TextView timei,timei1;
        TextView timerd;
        TextView dt,time,textView,tvr,timer,timea,timea1,ctime,ctime1,ctime2,ctime3;
        TextView count,name,name1,name2;
        ImageButton btnPlay,btnPlay1;
        ProgressBar pro_im;
        LinearLayout lv1;

        /**
         * Each findViewById runs once per inflated row, not once per bind. An id missing from the
         * layout leaves that field null.
         */
        public CustomViewHolder(View v) {
            super(v);
            dtime=(TextView)v.findViewById(R.id.dtime);
            tvdoc=(TextView)v.findViewById(R.id.tvdoc);
            tvdoc1=(TextView)v.findViewById(R.id.tvdoc1);
            tvname=(TextView)v.findViewById(R.id.tvname);
            lvdoc=(LinearLayout) v.findViewById(R.id.lvdoc);
            timerd=(TextView)v.findViewById(R.id.timerd);
            lvdoc1=(LinearLayout) v.findViewById(R.id.lvdoc1);
            lvpdf=(LinearLayout)v.findViewById(R.id.pdflv);
            lvpdf1=(LinearLayout)v.findViewById(R.id.pdflv1);
            textView=(TextView)v.findViewById(R.id.tv);
            lv1=(LinearLayout)v.findViewById(R.id.lv1);
            name=(TextView)v.findViewById(R.id.name);
            name1=(TextView)v.findViewById(R.id.name1);
            name2=(TextView)v.findViewById(R.id.name2);
            lv2=(LinearLayout)v.findViewById(R.id.lv2);
            lv3=(LinearLayout)v.findViewById(R.id.lv3);
            lv4=(LinearLayout)v.findViewById(R.id.lv4);
            lv5=(LinearLayout)v.findViewById(R.id.lv5);
            lv6=(LinearLayout)v.findViewById(R.id.lv6);
            lv7=(LinearLayout)v.findViewById(R.id.lv7);
            dt=(TextView)v.findViewById(R.id.dt);
            time=(TextView)v.findViewById(R.id.time);
            tvr=(TextView)v.findViewById(R.id.tvr);
            timer=(TextView)v.findViewById(R.id.timer);
            timea=(TextView)v.findViewById(R.id.timea);
            ctime=(TextView)v.findViewById(R.id.ctime);
            timei=(TextView)v.findViewById(R.id.timei);
            btnPlay=(ImageButton) v.findViewById(R.id.play);
            progressBar=(ProgressBar) v.findViewById(R.id.progress);
            ctime1=(TextView)v.findViewById(R.id.ctime1);
            image1=(ImageView)v.findViewById(R.id.image1);
            imgdown=(ImageView)v.findViewById(R.id.imagedown);
            pro_im=(ProgressBar) v.findViewById(R.id.imgpro);
            lvv=(LinearLayout)v.findViewById(R.id.lvv);
            timei1=(TextView)v.findViewById(R.id.timei2);
            image2=(ImageView)v.findViewById(R.id.image2);
            imgdown1=(ImageView)v.findViewById(R.id.imagedown1);
            pro_im1=(ProgressBar) v.findViewById(R.id.imgpro1);
            lvv1=(LinearLayout)v.findViewById(R.id.lvv1);
            timea1=(TextView)v.findViewById(R.id.timea1);
            ctime2=(TextView)v.findViewById(R.id.ctime2);
            ctime3=(TextView)v.findViewById(R.id.ctime3);
            btnPlay1=(ImageButton) v.findViewById(R.id.play1);
            progressBar1=(ProgressBar)v.findViewById(R.id.progress1);

        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the shared list, date separators included.
        return category.size();
    }

    /**
     * Sets the listener that the play, download and delete-confirm paths call without a null
     * check. Set it before any of those taps can happen.
     */
    public void OnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener=mItemClickListener;
    }
}
