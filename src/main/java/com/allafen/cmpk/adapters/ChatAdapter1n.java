/*
 * Binds chat rows from a list of ChatListModel into one shared row layout. Each bind hides every
 * bubble and then shows one: a date header, or a text, voice, image or document bubble on either
 * the own-message side or the received side. A message counts as own only when its user matches
 * the id saved in the CMPK preferences and its sender matches the saved role. Images and voice
 * notes are read from the /phase/Media tree on external storage, and missing ones are fetched with
 * DownloadManager into that same tree once isInMediaDir confirms the name stays inside its folder.
 * Voice playback shares one MediaPlayer and one CountDownTimer across all rows; pos/click and
 * pos1/click1 hold each side's play, pause or idle state, and pp/pp1 let every rebind restore the
 * right button icon. Deleting an own message goes through the listener set with
 * OnItemClickListener, which must be set before the dialog's Yes is pressed.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Activity.PdfView;
import com.allafen.cmpk.Model.ChatListModel;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ChatAdapter1n extends RecyclerView.Adapter<ChatAdapter1n.CustomViewHolder>{
    /**
     * Kept by reference from the constructor. Every bind and click handler reads it by index, so a
     * caller that changes the list must notify the adapter before rows are bound or tapped again.
     */
    private List<ChatListModel> category;
    Context context;
    OnItemClickListener mItemClickListener;
    /**
     * One player for the whole list. Each time a voice note starts, the player is replaced rather
     * than reused: clearMediaPlayer releases the old one and MediaPlayer.create builds the next.
     */
    MediaPlayer mediaPlayer;
    /**
     * Own-side playback state. pos is the row last tapped. click is 0 for idle or finished, 1 for
     * playing and 2 for paused. pp is the row last started, and -1 means none yet. Because pos
     * starts at 0, the first tap on row 0 takes the same-row branch, where click 0 falls through
     * to a fresh start like any other row.
     */
    int pos,pp=-1,click=0;
    /**
     * The same three values for the received side's btnPlay1 and seekBar1.
     */
    int pos1,pp1=-1,click1=0;
    /**
     * The single timer that advances whichever seek bar started playing last. Each new start
     * cancels the previous timer first.
     */
    CountDownTimer timer;
    /**
     * Role used in the ownership test. It is rewritten from the saved preference on every bind.
     */
    String type="";
    /**
     * Nothing is copied or loaded here; preferences are read later, on each bind.
     */
    public ChatAdapter1n(Context context,List<ChatListModel> category) {
        this.context=context;
        this.category=category;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, and the bind step decides which parts of it show.
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat1,parent,false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        // position is captured as final, so every listener set below uses the index from this
        // bind. Only btnPlay1 and the delete callback also read the holder's live adapter
        // position.
        final ChatListModel message=category.get(position);
        // A player is created on the first bind only; later binds keep the one that may be
        // playing. The pp/pp1 checks near the end of this method query it.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        // Read on every bind. A missing id gives an empty string, and a missing role, or any role
        // other than teacher, is treated as student.
        SharedPreferences sp=context.getSharedPreferences("CMPK",Context.MODE_PRIVATE);
        final String uid=sp.getString("id","");
        final  String type1=sp.getString("type","");
        type="";
        if(type1.equals("teacher")){
            type="teacher";
        }else{type="student";}
        // All four name views get the sender name, so whichever bubble is shown below carries it.
        holder.name.setText(message.getName());
        holder.name1.setText(message.getName());
        holder.name2.setText(message.getName());
        holder.tvname.setText(message.getName());
        // Holders are recycled, so every variant container and image overlay is hidden first.
        // Without this, a row reused from an image message would still show that image beside new
        // text.
        holder.lv4.setVisibility(View.GONE);
        holder.lv5.setVisibility(View.GONE);
        holder.lv3.setVisibility(View.GONE);
        holder.lv2.setVisibility(View.GONE);
        holder.lv6.setVisibility(View.GONE);
        holder.pro_im.setVisibility(View.GONE);
        holder.imgdown.setVisibility(View.GONE);
        holder.lvv.setVisibility(View.GONE);
        holder.pro_im1.setVisibility(View.GONE);
        holder.imgdown1.setVisibility(View.GONE);
        holder.lvv1.setVisibility(View.GONE);
        holder.lv7.setVisibility(View.GONE);
        holder.lvdoc.setVisibility(View.GONE);
        holder.lvdoc1.setVisibility(View.GONE);
        // Type 1 marks a message. Any other type is a date separator that shows only lv1 with the
        // date.
        if(message.getType()==1){
            // One params object is shared by both text branches; only its right margin changes.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            String time=message.getTime();
            holder.lv1.setVisibility(View.GONE);
            // Own message only when both the stored id and the stored role match. A teacher and a
            // student with the same id therefore see each other's messages on the received side.
            if (message.getUser().equals(uid) && message.getSender().equals(type)){
                String   txt1 =message.getText();
                // Empty text means a media row. Voice is tried first, then image, then document,
                // and a field counts only when it is longer than five characters. If none passes,
                // the row shows no bubble.
                if (txt1.length() ==0){
                    String voice=message.getVoice();
                    if (voice.length()>5){
                        // The seek bar max is the voice length in seconds, matching the timer that
                        // moves the bar one step a second. vlen must parse as an int, or
                        // Integer.parseInt throws and the bind fails.
                        holder.seekBar.setMax(Integer.parseInt(message.getVlen()));
                        holder.lv4.setVisibility(View.VISIBLE);
                        holder.timea.setText(time);
                        int seconds=Integer.parseInt(message.getVlen());
                        // Seconds become a Date counted from the epoch and are formatted in GMT,
                        // so no zone offset is added. For example, 75 gives 01:15. mm is the
                        // minute within the hour, so 3725 seconds gives 02:05.
                        Date date = new Date(seconds*1000L);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String dateString = simpleDateFormat.format(date);
                        holder.ctime.setText(dateString);

                    }
                    else if (message.getImg().length()>5){

                        holder.timei.setText(time);
                        holder.lv5.setVisibility(View.VISIBLE);
                        // Own images are read from the hidden .Sent subfolder, while received ones
                        // come from Images itself. The image1 tap handler downloads into this same
                        // folder, so a finished download turns this branch local on the next bind.
                        File img = new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Images/.Sent/"+message.getImg())));
                        // The local copy is used only if the name resolves inside the folder and
                        // the file exists. decodeFile loads it at full size with no sampling.
                        if (isInMediaDir("/phase/Media/Images/.Sent/", message.getImg()) && img.exists()){
                            Bitmap bitmap = BitmapFactory.decodeFile(img.getPath());
                            holder.image1.setImageBitmap(bitmap);
                        }else{
                            // Otherwise the download overlay is shown over a blurred server copy
                            // that serves as a preview. Tapping the image fetches the real file.
                            holder.lvv.setVisibility(View.VISIBLE);
                            holder.imgdown.setVisibility(View.VISIBLE);
                            // Picasso shows the placeholder until the load finishes. It passes
                            // radius 25 and sampling 1 to BlurTransformation.
                            Picasso.with(context).load("https://chat-media.example/chat_api/chat/images/"+message.getImg()).placeholder(R.mipmap.placeholder).transform(new BlurTransformation(context,25,1)).into(holder.image1);
                        }

                    }else if (message.getDocument().length()>5){
                        // Document rows show only the name and time; opening the document goes
                        // through lvpdf.
                        holder.lvdoc.setVisibility(View.VISIBLE);
                        holder.dtime.setText(time);
                        holder.tvdoc.setText(message.getDocument());
                    }

                }else {
                    holder.lv2.setVisibility(View.VISIBLE);
                    // Texts over 20 characters get a 10 px right margin and shorter ones get 100
                    // px, so "hello" (5 characters) sits further from the edge.
                    if (txt1.length() >20){
                        params.setMargins(0, 0, 10, 0);
                        holder.textView.setLayoutParams(params);

                    }else{

                        params.setMargins(0, 0, 100, 0);
                        holder.textView.setLayoutParams(params);
                    }
                    holder.textView.setText(txt1);
                    holder.time.setText(time);
                }
            }else{
                // Received side. Here text is tested first and media second, the reverse of the
                // own side, but the voice, image and document order is the same.
                String   txt =message.getText();
                if (txt.length() != 0){

                    // Same margin rule as the own side, applied to tvr.
                    holder.lv3.setVisibility(View.VISIBLE);
                    if (txt.length() >20){
                        params.setMargins(0, 0, 10, 0);
                        holder.tvr.setLayoutParams(params);

                    }else{

                        params.setMargins(0, 0, 100, 0);
                        holder.tvr.setLayoutParams(params);
                    }
                    holder.tvr.setText(txt);
                    holder.timer.setText(time);
                }else {
                    String voice=message.getVoice();

                    if (voice.length()>5){
                        // Received voice rows show only the time and the formatted length. Unlike
                        // the own side, the bar max is set when playback starts, not here.
                        holder.lv7.setVisibility(View.VISIBLE);
                        holder.timea1.setText(time);
                        int seconds=Integer.parseInt(message.getVlen());
                        Date date = new Date(seconds*1000L);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String dateString = simpleDateFormat.format(date);
                        holder.ctime2.setText(dateString);

                    }
                    else if (message.getImg().length()>5){
                        holder.timei1.setText(time);
                        holder.lv6.setVisibility(View.VISIBLE);
                        // Received images live directly under Images, not in .Sent.
                        File img = new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Images/"+message.getImg())));
                        if (isInMediaDir("/phase/Media/Images/", message.getImg()) && img.exists()){
                            Bitmap bitmap = BitmapFactory.decodeFile(img.getPath());
                            holder.image2.setImageBitmap(bitmap);
                        }else{
                            holder.lvv1.setVisibility(View.VISIBLE);
                            holder.imgdown1.setVisibility(View.VISIBLE);
                            // The same blurred server preview as the own side, shown on image2
                            // under the second download overlay.
                            Picasso.with(context).load("https://chat-media.example/chat_api/chat/images/"+message.getImg()).placeholder(R.mipmap.placeholder).transform(new BlurTransformation(context,25,1)).into(holder.image2);
                        }
                    }else if (message.getDocument().length()>5){
                        // Received document rows fill tvdoc1 and timerd; lvpdf1 opens them.
                        holder.lvdoc1.setVisibility(View.VISIBLE);
                        holder.timerd.setText(time);
                        holder.tvdoc1.setText(message.getDocument());
                    }
                }
            }
        }else{
            // Date separator rows carry only the date string.
            holder.dt.setText(message.getDate());
            holder.lv1.setVisibility(View.VISIBLE);}


        // The own-side voice button runs a three-state cycle for each row. Playing pauses, paused
        // resumes, and anything else starts from the beginning, or queues a download when the file
        // is missing.
        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String voice=category.get(position).getVoice();
                // Names that resolve outside Audio/Sent are ignored before any file is opened or
                // download queued.
                if (!isInMediaDir("/phase/Media/Audio/Sent/", voice)) {
                    return;
                }
                // position1 is the bind-time index, not the holder's current adapter position.
                final int position1=position;
                // Same row as the last tap: click chooses between pause, resume and a restart.
                if (position1 == pos){
                    if (click==1){
                        // pause keeps the player and its playback point, so the click == 2 branch
                        // can continue with start().
                        mediaPlayer.pause();
                        holder.btnPlay.setImageResource(R.drawable.ic_play_);
                        pos=position1;
                        click=2;

                    }else if (click==2){
                        click=1;
                        mediaPlayer.start();
                        holder.btnPlay.setImageResource(R.drawable.ic_pause);
                        pos=position1;
                    }else {
                        // click 0 means idle or finished, so the note plays again from the start.
                        File file = new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Audio/Sent/"+voice)));
                        if (file.exists()){
                            click=1;
                            pos=position1;
                            // The rebind this schedules resets the icon and bar of whichever row
                            // played before. pp is updated further down in this handler, before
                            // that rebind runs.
                            notifyDataSetChanged();
                            holder.btnPlay.setImageResource(R.drawable.ic_pause);
                            // The old player is stopped and released before a new one is built for
                            // this file.
                            clearMediaPlayer();
                            // The bar max is vlen in seconds, and the tag records which row the
                            // bar was started for.
                            int max=Integer.parseInt(category.get(position).getVlen());
                            holder.seekBar.setMax(max);
                            holder.seekBar.setProgress(0);
                            holder.seekBar.setTag(position);
                            // MediaPlayer.create receives the external storage path as a Uri and
                            // returns a prepared player that can start at once.
                            mediaPlayer = MediaPlayer.create(context, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Audio/Sent/"+voice));
                            mediaPlayer.start();
                            // Timer length is vlen seconds in milliseconds; for example, 12 gives
                            // 12000 ms.
                            long size=Long.parseLong(category.get(position).getVlen())*1000;

                            if (timer != null){
                                timer.cancel();
                            }
                            // Ticks once a second, and progress is elapsed whole seconds plus one.
                            // With size 12000, a tick at l = 9000 gives (12000 - 9000) / 1000 + 1
                            // = 4.
                            timer = new CountDownTimer(size, 1000) {
                                @Override
                                public void onTick(long l) {
                                    long remaining = (size-l)/1000;
                                    int progress=(int) remaining+1;
                                    holder.seekBar.setProgress(progress);
                                }
                                @Override
                                public void onFinish() {
                                    // When the span ends, click returns to 0 and the full rebind
                                    // turns the button back to play through the pp check.
                                    click=0;
                                    notifyDataSetChanged();
                                }
                            };
                            timer.start();
                            // pp marks this row as the one whose icon the check at the end of
                            // onBindViewHolder restores.
                            pp=position;
                        }
                        else{
                            // No local file, so the spinner replaces the button and the note is
                            // queued for download. No receiver is registered for audio, so the
                            // user must tap again once the file has landed to play it.
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.btnPlay.setVisibility(View.GONE);


                            Uri uri = Uri.parse("https://chat-media.example/chat_api//chat/audio/"+voice);
                            DownloadManager download_manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            // setDestinationInExternalPublicDir puts the file at external storage
                            // plus this folder plus the name, the same path the exists check above
                            // looks at.
                            request.setDestinationInExternalPublicDir("/phase/Media/Audio/Sent/",voice);
                            request.setMimeType("audio/m4a");
                            download_manager.enqueue(request);
                            // The spinner shows for a fixed 200 ms and does not follow the
                            // download's progress.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.btnPlay.setVisibility(View.VISIBLE);
                                }
                            }, 200);

                        }
                    }
                }else{
                    // A row other than the last tapped one always starts fresh, even while the
                    // shared player is busy with another row.
                    File file = new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Audio/Sent/"+voice)));
                    if (file.exists()){
                        pos=position1;
                        click=1;
                        notifyDataSetChanged();
                        holder.btnPlay.setImageResource(R.drawable.ic_pause);
                        clearMediaPlayer();
                        int max=Integer.parseInt(category.get(position).getVlen());
                        holder.seekBar.setMax(max);
                        holder.seekBar.setTag(position);
                        holder.seekBar.setProgress(0);
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Audio/Sent/"+voice));
                        mediaPlayer.start();
                        long size=Long.parseLong(category.get(position).getVlen())*1000;

                        if (timer != null){
                            timer.cancel();
                        }
                        timer = new CountDownTimer(size, 1000) {
                            @Override
                            public void onTick(long l) {
                                long remaining = (size-l)/1000;
                                int progress=(int) remaining+1;
                                holder.seekBar.setProgress(progress);

                            }
                            @Override
                            public void onFinish() {
                                click=0;
                                notifyDataSetChanged();
                            }
                        };
                        timer.start();
                        pp=position;
                    }
                    else{
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.btnPlay.setVisibility(View.GONE);
                        Uri uri = Uri.parse("https://chat-media.example/chat_api//chat/audio/"+voice);
                        DownloadManager download_manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(uri);

                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        request.setDestinationInExternalPublicDir("/phase/Media/Audio/Sent/",voice);
                        request.setMimeType("audio/m4a");
                        download_manager.enqueue(request);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.btnPlay.setVisibility(View.VISIBLE);
                            }
                        }, 200);

                    }
                }
            }
        });

        // Received-side voice button. It runs the same cycle as btnPlay but with pos1, click1, pp1
        // and seekBar1, and reads files under Audio rather than Audio/Sent.
        holder.btnPlay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String voice=category.get(position).getVoice();
                if (!isInMediaDir("/phase/Media/Audio/", voice)) {
                    return;
                }
                // This uses the holder's live adapter position, so pos1 is compared against where
                // the row sits now. The file and its length still come from the bind-time
                // position.
                final int position1=holder.getAdapterPosition();
                if (position1 == pos1){
                    if (click1==1){
                        mediaPlayer.pause();
                        holder.btnPlay1.setImageResource(R.drawable.ic_play_);
                        pos1=position1;
                        click1=2;

                    }else if (click1==2){
                        click1=1;
                        mediaPlayer.start();
                        holder.btnPlay1.setImageResource(R.drawable.ic_pause);
                        pos1=position1;
                    }else {
                        File file = new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Audio/"+voice)));
                        if (file.exists()){
                            // Unlike the own side, no rebind is requested on start, so other rows'
                            // icons change only at their next bind.
                            holder.btnPlay1.setImageResource(R.drawable.ic_pause);
                            pos1=position1;
                            click1=1;
                            clearMediaPlayer();
                            int max=Integer.parseInt(category.get(position).getVlen());
                            holder.seekBar1.setMax(max);
                            holder.seekBar1.setProgress(0);
                            holder.seekBar1.setTag(position);
                            mediaPlayer = MediaPlayer.create(context, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Audio/"+voice));
                            mediaPlayer.start();
                            long size=Long.parseLong(category.get(position).getVlen())*1000;

                            if (timer != null){
                                timer.cancel();
                            }
                            timer = new CountDownTimer(size, 1000) {
                                @Override
                                public void onTick(long l) {
                                    long remaining = (size-l)/1000;
                                    int progress=(int) remaining+1;
                                    holder.seekBar1.setProgress(progress);
                                }
                                @Override
                                public void onFinish() {
                                    // Resets click1 only; the rebind then sets btnPlay1 back to
                                    // play through the pp1 check.
                                    click1=0;
                                    notifyDataSetChanged();
                                }
                            };
                            timer.start();
                            pp1=position;
                        }
                        else{
                            // Queued into Audio, the folder that the exists check and the player
                            // above both use.
                            holder.progressBar1.setVisibility(View.VISIBLE);
                            holder.btnPlay1.setVisibility(View.GONE);
                            Uri uri = Uri.parse("https://chat-media.example/chat_api//chat/audio/"+voice);
                            DownloadManager download_manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(uri);

                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                            request.setDestinationInExternalPublicDir("/phase/Media/Audio/",voice);
                            request.setMimeType("audio/m4a");
                            download_manager.enqueue(request);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    holder.progressBar1.setVisibility(View.GONE);
                                    holder.btnPlay1.setVisibility(View.VISIBLE);
                                }
                            }, 200);

                        }
                    }
                }else{
                    // Any row other than the last tapped one starts from the beginning.
                    File file = new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Audio/"+voice)));
                    if (file.exists()){
                        holder.btnPlay1.setImageResource(R.drawable.ic_pause);
                        pos1=position1;
                        click1=1;
                        clearMediaPlayer();
                        int max=Integer.parseInt(category.get(position).getVlen());
                        holder.seekBar1.setMax(max);
                        holder.seekBar1.setProgress(0);
                        holder.seekBar1.setTag(position);
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Audio/"+voice));
                        mediaPlayer.start();
                        pp1=position;
                        long size=Long.parseLong(category.get(position).getVlen())*1000;

                        if (timer != null){
                            timer.cancel();
                        }
                        timer = new CountDownTimer(size, 1000) {
                            @Override
                            public void onTick(long l) {
                                long remaining = (size-l)/1000;
                                int progress=(int) remaining+1;
                                holder.seekBar1.setProgress(progress);
                            }
                            @Override
                            public void onFinish() {
                                click1=0;
                                notifyDataSetChanged();
                            }
                        };
                        timer.start();

                    }
                    else{
                        holder.progressBar1.setVisibility(View.VISIBLE);
                        holder.btnPlay1.setVisibility(View.GONE);
                        Uri uri = Uri.parse("https://chat-media.example/chat_api//chat/audio/"+voice);
                        DownloadManager download_manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(uri);

                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        request.setDestinationInExternalPublicDir("/phase/Media/Audio/",voice);
                        request.setMimeType("audio/m4a");
                        download_manager.enqueue(request);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                holder.progressBar1.setVisibility(View.GONE);
                                holder.btnPlay1.setVisibility(View.VISIBLE);
                            }
                        }, 200);

                    }
                }
            }
        });

        // Restores the received-side button on every bind. The row last started shows pause while
        // click1 is 1; otherwise it shows play, and the shared player is paused if it is still
        // playing. Every other row resets seekBar1 and both buttons to play.
        if (pp1==position){
            if (click1==1){
                holder.btnPlay1.setImageResource(R.drawable.ic_pause);
            }else {
                holder.btnPlay1.setImageResource(R.drawable.ic_play_);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }else{holder.seekBar1.setProgress(0);holder.btnPlay.setImageResource(R.drawable.ic_play_);holder.btnPlay1.setImageResource(R.drawable.ic_play_); }

        // Same rule as above for the sent side, using pp and click. Its else branch leaves btnPlay1
        // as set above.
        if (pp==position){
            if (click==1){
                holder.btnPlay.setImageResource(R.drawable.ic_pause);
            }else {
                holder.btnPlay.setImageResource(R.drawable.ic_play_);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }else{holder.seekBar.setProgress(0);holder.btnPlay.setImageResource(R.drawable.ic_play_);
        }


        // Only drags by the user move playback. The timer's own setProgress calls arrive with
        // fromUser false and do not seek. The bar counts seconds and the player milliseconds.
        holder.seekBar. setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) {
                                if (mediaPlayer != null && fromUser) {
                                    mediaPlayer.seekTo(pos * 1000);
                                }
                            }
                        }
        );

        // Same seek rule as seekBar, applied to the received-side bar.
        holder.seekBar1. setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) {
                                if (mediaPlayer != null && fromUser) {
                                    mediaPlayer.seekTo(pos * 1000);
                                }
                            }
                        }
        );

        // Tapping an own image opens a viewer when a local copy exists, and downloads the image
        // otherwise.
        holder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names that resolve outside .Sent are ignored before any file check or download.
                if (!isInMediaDir("/phase/Media/Images/.Sent/", category.get(position).getImg())) {
                    return;
                }
                File file = new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Images/.Sent/"+category.get(position).getImg())));
                if (file.exists()){
                    // The viewer gets the server URL with type image/JPG, not the local file. The
                    // local copy only decides which branch runs.
                    Uri imageurl=Uri.parse("https://chat-media.example/chat_api/chat/images/"+category.get(position).getImg());
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(imageurl, "image/JPG");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    v.getContext().startActivity(intent);
                }else{
                    // The receiver refreshes the list once a download completes, which replaces
                    // the spinner with the decoded local image, then unregisters.
                    context.registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    // The download icon gives way to the spinner. Both are hidden again by the
                    // rebind the receiver triggers, since the bind step shows the overlay only
                    // while the file is still missing.
                    holder.imgdown.setVisibility(View.GONE);
                    holder.pro_im.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse("https://chat-media.example/chat_api/chat/images/"+category.get(position).getImg());
                    DownloadManager download_manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    request.setDestinationInExternalPublicDir("/phase/Media/Images/.Sent/",category.get(position).getImg());
                    request.setMimeType("image/JPG");
                    // Overwrites any id still pending from either image handler.
                    downloadID =download_manager.enqueue(request);
                }
            }
        });

        // Received-image tap. It follows the same flow as image1 but uses the Images folder and
        // image2's overlays. Any exception, such as no app being able to open the view intent, is
        // shown as a toast.
        holder.image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isInMediaDir("/phase/Media/Images/", category.get(position).getImg())) {
                        return;
                    }
                    File file = new File(String.valueOf(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/phase/Media/Images/"+category.get(position).getImg())));
                    if (file.exists()){
                        Uri imageurl=Uri.parse("https://chat-media.example/chat_api/chat/images/"+category.get(position).getImg());
                        Intent intent=new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(imageurl, "image/JPG");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        v.getContext().startActivity(intent);
                    }else{
                        context.registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        holder.imgdown1.setVisibility(View.GONE);
                        holder.pro_im1.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse("https://chat-media.example/chat_api/chat/images/"+category.get(position).getImg());
                        DownloadManager download_manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        request.setDestinationInExternalPublicDir("/phase/Media/Images/",category.get(position).getImg());
                        request.setMimeType("image/JPG");
                        downloadID =download_manager.enqueue(request);
                    }
                }catch (Exception e){
                    // Prefixing an empty string turns a null message into the text null.
                    Toast.makeText(context,""+e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both document rows pass the message's document name, under the key doc, to PdfView.
        holder.lvpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(view.getContext(), PdfView.class);
                intent.putExtra("doc",category.get(position).getDocument());
                view.getContext().startActivity(intent);
            }
        });

        holder.lvpdf1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(view.getContext(), PdfView.class);
                intent.putExtra("doc",category.get(position).getDocument());
                view.getContext().startActivity(intent);
            }
        });

        // A long press offers delete only for own messages, using the same id-and-role test as the
        // bind.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if(message.getUser().equals(uid)&& message.getSender().equals(type)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                    builder.setTitle("Delete !!!");
                    builder.setMessage("Are you sure want to Delete !!!").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Deletion itself is left to the listener, which receives the live
                            // adapter position and the id of the bind-time message.
                            // mItemClickListener stays null until OnItemClickListener has been
                            // called.
                            mItemClickListener.onItemClick(v,holder.getAdapterPosition(),category.get(position).getId());

                        }
                    })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // Both paths return false, so the long press is not reported as consumed.
                    return false;
                }

                return false;
            }
        });

    }
    /**
     * Formats milliseconds as m:s with no zero padding. For example, 45000 gives 0:45 and 5000
     * gives 0:5. 125000 gives minutes 2 and seconds 125 - 120 = 5, so 2:5. For any non-negative
     * input with minutes above 0, seconds is at least 60, so the second branch covers every such
     * case.
     */
    private String calculateDuration(int duration) {
        String done="";
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        if (minutes == 0){
            done="0:"+seconds;
        }else if (seconds >= 60){

            long pp=60 *minutes ;
            long sec=seconds-pp;
            done = minutes+":"+sec;

        }

        return done;
    }
    /**
     * Stops and releases the shared player, then clears the field. Each caller assigns a new
     * player immediately after, and the field must not be used in between.
     */
    private void clearMediaPlayer() {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Canonicalizes both the folder and the folder plus name, resolving .. and symbolic links. The
     * name is accepted only if the result lies below the folder. For example, a.m4a or x/a.m4a
     * pass, ../a.m4a resolves one level up and fails, and an I/O error while resolving also fails.
     */
    private boolean isInMediaDir(String dir, String name) {
        try {
            File base = new File(Environment.getExternalStorageDirectory().getPath() + dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The added separator stops a sibling such as Images2 from matching the Images prefix,
            // and rejects a name that resolves to the folder itself.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Id of the last image download enqueued by either image tap handler; audio downloads do not
     * set it.
     */
    private long downloadID;

    /**
     * A missing id extra reads as -1. The list is refreshed only for the image download whose id
     * was stored most recently, and then the receiver unregisters itself (every registration of it
     * at once).
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID == id) {
                notifyDataSetChanged();
                ChatAdapter1n.this.context.unregisterReceiver(this);
            }
        }
    };


    /**
     * Takes a time in seconds and scales it to milliseconds, so 90 becomes 90000. It formats that
     * as a 12-hour clock with the AM/PM marker in the device time zone, prefixed by a space.
     */
    public String getFormattedDate(Context context, long smsTimeInMilis) {
        Calendar smsTime = Calendar.getInstance(Locale.ENGLISH);
        smsTime.setTimeInMillis(smsTimeInMilis * 1000);
        return  " " + DateFormat.format("hh:mm aa", smsTime);
    }

    /**
     * Within this adapter, the listener set here is called only from the delete confirmation.
     */
    public void OnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return category.size();
    }

    /**
     * Holds every view of item_chat1 for both sides. Several fields use a different id name: for
     * example, btnPlay is R.id.play, timei1 is R.id.timei2, imgdown is R.id.imagedown and lvpdf is
     * R.id.pdflv.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder{
        TextView name,count,name1,name2,time,timer,timea,ctime,timei,timei1,timea1,ctime1,ctime2,ctime3,dt,tvname,tvdoc1,timerd;
        LinearLayout lv1,lv2,lv3,lv4,lv5,lv6,lvv,lvv1,lv7,lvdoc,lvdoc1;
        ImageButton btnPlay,btnPlay1;
        ProgressBar progressBar,progressBar1,pro_im,pro_im1;
        SeekBar seekBar,seekBar1;
        ImageView image1,image2,imgdown,imgdown1;
        TextView textView,tvr,tvdoc,dtime;
        LinearLayout lvpdf,lvpdf1;

        /**
         * Looks each view up once, so that each bind reuses the cached references.
         */
        public CustomViewHolder(View itemView) {
            super(itemView);
            dtime=itemView.findViewById(R.id.dtime);
            tvdoc=itemView.findViewById(R.id.tvdoc);
            tvdoc1=itemView.findViewById(R.id.tvdoc1);
            tvname=itemView.findViewById(R.id.tvname);
            lvdoc=itemView.findViewById(R.id.lvdoc);
            timerd=itemView.findViewById(R.id.timerd);
            lvdoc1=itemView.findViewById(R.id.lvdoc1);
            lvpdf=itemView.findViewById(R.id.pdflv);
            lvpdf1=itemView.findViewById(R.id.pdflv1);
            textView=itemView.findViewById(R.id.tv);
            lv1=itemView.findViewById(R.id.lv1);
            name=itemView.findViewById(R.id.name);
            name1=itemView.findViewById(R.id.name1);
            name2=itemView.findViewById(R.id.name2);

            lv2=itemView.findViewById(R.id.lv2);
            lv3=itemView.findViewById(R.id.lv3);
            lv4=itemView.findViewById(R.id.lv4);
            lv5=itemView.findViewById(R.id.lv5);
            lv6=itemView.findViewById(R.id.lv6);
            lv7=itemView.findViewById(R.id.lv7);
            dt=itemView.findViewById(R.id.dt);
            time=itemView.findViewById(R.id.time);
            tvr=itemView.findViewById(R.id.tvr);
            timer=itemView.findViewById(R.id.timer);
            timea=itemView.findViewById(R.id.timea);
            ctime=itemView.findViewById(R.id.ctime);
            timei=itemView.findViewById(R.id.timei);
            btnPlay=itemView.findViewById(R.id.play);
            progressBar=itemView.findViewById(R.id.progress);
            seekBar=itemView.findViewById(R.id.seekbar);
            ctime1=itemView.findViewById(R.id.ctime1);
            image1=itemView.findViewById(R.id.image1);
            imgdown=itemView.findViewById(R.id.imagedown);
            pro_im=itemView.findViewById(R.id.imgpro);
            lvv=itemView.findViewById(R.id.lvv);

            timei1=itemView.findViewById(R.id.timei2);
            image2=itemView.findViewById(R.id.image2);
            imgdown1=itemView.findViewById(R.id.imagedown1);
            pro_im1=itemView.findViewById(R.id.imgpro1);
            lvv1=itemView.findViewById(R.id.lvv1);

            timea1=itemView.findViewById(R.id.timea1);
            ctime2=itemView.findViewById(R.id.ctime2);
            ctime3=itemView.findViewById(R.id.ctime3);
            btnPlay1=itemView.findViewById(R.id.play1);
            progressBar1=itemView.findViewById(R.id.progress1);
            seekBar1=itemView.findViewById(R.id.seekbar1);
        }
    }
}
