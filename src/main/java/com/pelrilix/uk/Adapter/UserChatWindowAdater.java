/*
 * Binds chat-message cursor rows into list items. The direction column picks an incoming or
 * outgoing bubble, and the subject column picks a text, image or audio body. Audio play buttons
 * call play_audio, which maps the message URL to a local file and, if that file is missing, first
 * downloads it behind a progress dialog. It then hands the file to playAudio on one shared
 * MediaPlayer. While a clip plays, a handler runnable reads the player position every second and
 * calls notifyDataSetChanged, so getView redraws the slider and timer of the row at
 * playingposition. Image taps open ViewImageActivity with the thumbnail URL.
 */
package com.pelrilix.uk.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.pelrilix.uk.Activities.ViewImageActivity;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Constants.UserChatConstants;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.rey.material.widget.Slider;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * One adapter owns a single MediaPlayer for every row, so playback state is tracked for one clip
 * at a time. playingposition, currentprogress and totalprogress are shared between the player
 * callbacks and getView.
 */
public class UserChatWindowAdater extends SimpleCursorAdapter implements MediaPlayer.OnCompletionListener {


    Context context;
    /**
     * Reassigned on each getView call; it only holds the views of the row being bound during that
     * call.
     */
    ViewHolder holder;
    int layout;
    LayoutInflater inflater;

    String name = "";
    MediaPlayer mediaPlayer, mp;
    /**
     * -1 means no row shows playback state; otherwise it is the list position whose audio was last
     * tapped.
     */
    int playingposition = -1;
    /**
     * Both values are in milliseconds: current comes from getCurrentPosition, total from
     * getDuration once the clip is prepared, and total stays -1 until then.
     */
    int currentprogress = 0, totalprogress = -1;
    Handler handler;
    /**
     * Re-posts itself every 1000 ms, so polling continues until removeCallbacks is called. Each
     * tick redraws the whole list.
     */
    Runnable runnablethread = new Runnable() {
        @Override
        public void run() {
            currentprogress = mediaPlayer.getCurrentPosition();
            notifyDataSetChanged();
            handler.postDelayed(this, 1000);
        }
    };
    ProgressDialog pDialog;
    /**
     * Name of the last file handed to playAudio, compared there to choose between loading a new
     * clip and toggling pause or resume.
     */
    String playingfilename = "";
    /**
     * Set by play_audio and read both by playAudio and by the download task as its destination, so
     * a download writes to whichever file the latest tap chose.
     */
    File mediafile;

    /**
     * The base layout passed to super is not used for rows, because getView inflates
     * chatwindow_list_layout itself. The Handler binds to the looper of the constructing thread,
     * which is where the runnable and its notifyDataSetChanged calls then run.
     */
    public UserChatWindowAdater(Context context, Cursor cursor, String[] from, int[] to, String name) {
        super(context, android.R.layout.simple_list_item_1, cursor, from, to);
        this.context = context;
        layout = R.layout.chatwindow_list_layout;
        this.name = name;
        mediaPlayer = new MediaPlayer();

        // Built once and reused for every download; the max of 100 matches the percentages the
        // task publishes.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(true);
        mediaPlayer.setOnCompletionListener(this);
        handler = new Handler();
    }

    /**
     * On first use, inflates the row and caches its views in a ViewHolder tag; later calls reuse
     * that tag. A recycled view keeps the visibility set by the row it showed before, so the
     * branches below set visibility explicitly.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);

            convertView.setTag(holder);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.fromotherlayout = (RelativeLayout) convertView.findViewById(R.id.fromotherlayout);
            holder.frommelayout = (RelativeLayout) convertView.findViewById(R.id.frommelayout);
            holder.message_other = (TextView) convertView.findViewById(R.id.message_other);
            holder.dateTx = (TextView) convertView.findViewById(R.id.date_);
            holder.date_otherTx = (TextView) convertView.findViewById(R.id.date_other);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.image_other = (ImageView) convertView.findViewById(R.id.image_other);
            holder.audiolayoutfromme = (RelativeLayout) convertView.findViewById(R.id.audiolayoutfromme);
            holder.audiolayoutfromother = (RelativeLayout) convertView.findViewById(R.id.audiolayoutfromother);
            holder.play_audio_fromme = (ImageView) convertView.findViewById(R.id.play_audio_fromme);
            holder.play_audio_other = (ImageView) convertView.findViewById(R.id.play_audio_other);
            holder.slider_fromme = (Slider) convertView.findViewById(R.id.slider_fromme);
            holder.slider_other = (Slider) convertView.findViewById(R.id.slider_other);
            holder.timer_for_audio_fromme = (TextView) convertView.findViewById(R.id.timer_for_audio_fromme);
            holder.timer_for_audio_other = (TextView) convertView.findViewById(R.id.timer_for_audio_other);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Cursor cursor = getCursor();
        // The shared cursor is moved to this row before every read, and the columns are looked up
        // by name.
        cursor.moveToPosition(position);
        final String message = cursor.getString(cursor.getColumnIndex("Body"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        int dire = cursor.getInt(cursor.getColumnIndex("direction"));
        String subject = cursor.getString(cursor.getColumnIndex("subject"));
        final String thumbUrl = cursor.getString(cursor.getColumnIndex(UserChatConstants.THUMB_URL));
        final String mainUrl = cursor.getString(cursor.getColumnIndex(UserChatConstants.MAIN_URL));
        String sender = cursor.getString(cursor.getColumnIndex("sender"));
        SpannableString ss = new SpannableString(message);

        // direction 0: message received from the other party
        if (dire == UserChatConstants.INCOMING) {
            // On the playing row, the slider spans 0 to the clip duration and sits at the current
            // position. For example, a duration of 30000 and a position of 12000 put the thumb at
            // 40 percent, and the timer shows milliSecondsToTimer(12000). Other rows reset to 0 of
            // 100 and hide the timer, so a recycled view does not show another row's progress.
            if (playingposition == position) {
                holder.slider_other.setValueRange(0, totalprogress, false);
                holder.slider_other.setValue(currentprogress, false);
                holder.timer_for_audio_other.setVisibility(View.VISIBLE);
                holder.timer_for_audio_other.setText(ApplicationUtils.milliSecondsToTimer(currentprogress));
            } else {
                holder.slider_other.setValueRange(0, 100, false);
                holder.slider_other.setValue(0, false);
                holder.timer_for_audio_other.setVisibility(View.GONE);
            }
            holder.fromotherlayout.setVisibility(View.VISIBLE);
            holder.frommelayout.setVisibility(View.GONE);
            holder.date_otherTx.setText(ApplicationUtils.gettime(date));
            holder.nameTxt.setText(sender);

            // The subject is compared case-insensitively with the media type constants; anything
            // that is neither image nor audio is shown as text.
            if (subject.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_IMAGE)) {
                holder.message_other.setVisibility(View.GONE);
                holder.image_other.setVisibility(View.VISIBLE);
                holder.audiolayoutfromother.setVisibility(View.GONE);
                // An empty thumbnail URL falls back to the icn_user drawable, so the view does not
                // keep a recycled row's picture.
                if(!(thumbUrl.equalsIgnoreCase(""))) {
                    Picasso.get().load(thumbUrl).into(holder.image_other);
                }else{
                    Picasso.get().load(R.drawable.icn_user).into(holder.image_other);
                }


            } else if (subject.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_AUDIO)) {
                holder.message_other.setVisibility(View.GONE);
                holder.image_other.setVisibility(View.GONE);
                holder.audiolayoutfromother.setVisibility(View.VISIBLE);
            } else {
                holder.message_other.setVisibility(View.VISIBLE);
                holder.image_other.setVisibility(View.GONE);
                holder.audiolayoutfromme.setVisibility(View.GONE);
                try {
                    // Text bodies are stored URL-encoded; decoding turns "see+you%21" into "see
                    // you!". If decoding throws, the view keeps its previous text.
                    holder.message_other.setText(URLDecoder.decode(message, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                holder.audiolayoutfromother.setVisibility(View.GONE);
            }


        } else {
            // Same playing-row logic as the incoming branch, applied to the outgoing slider and
            // timer.
            if (playingposition == position) {
                holder.slider_fromme.setValueRange(0, totalprogress, false);
                holder.slider_fromme.setValue(currentprogress, false);
                holder.timer_for_audio_fromme.setVisibility(View.VISIBLE);
                holder.timer_for_audio_fromme.setText(ApplicationUtils.milliSecondsToTimer(currentprogress));
            } else {
                holder.slider_fromme.setValueRange(0, 100, false);
                holder.slider_fromme.setValue(0, false);
                holder.timer_for_audio_fromme.setVisibility(View.GONE);
            }
            holder.frommelayout.setVisibility(View.VISIBLE);
            holder.fromotherlayout.setVisibility(View.GONE);
            if (subject.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_IMAGE)) {
                holder.message.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.audiolayoutfromme.setVisibility(View.GONE);
                if(!(thumbUrl.equalsIgnoreCase(""))) {
                    Picasso.get().load(thumbUrl).into(holder.image);
                }else{
                    Picasso.get().load(R.drawable.icn_user).into(holder.image);
                }


            } else if (subject.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_AUDIO)) {
                holder.message.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.audiolayoutfromme.setVisibility(View.VISIBLE);
            } else {
                holder.message.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                try {
                    holder.message.setText(URLDecoder.decode(message, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                holder.audiolayoutfromme.setVisibility(View.GONE);
            }
            holder.dateTx.setText(ApplicationUtils.gettime(date));
        }
        // Both play icons switch together, because only one of the two bubble layouts is visible.
        if (playingposition == position) {
            holder.play_audio_other.setImageResource(R.mipmap.icn_pause_sound);
            holder.play_audio_fromme.setImageResource(R.mipmap.icn_pause_sound);
        } else {
            holder.play_audio_other.setImageResource(R.mipmap.icn_play_sound);
            holder.play_audio_fromme.setImageResource(R.mipmap.icn_play_sound);
        }
        // Listeners are set again on every bind so that they capture this row's mainUrl and
        // position rather than a recycled row's.
        holder.play_audio_fromme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_audio(mainUrl, position);
            }
        });
        holder.play_audio_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_audio(mainUrl, position);
            }
        });
        // Returning true consumes every touch, so the sliders only display progress and cannot be
        // dragged to seek.
        holder.slider_other.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        holder.slider_fromme.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is the context held by the CursorAdapter base. The viewer receives the
                // thumbnail URL, not the main URL.
                Intent intent = new Intent(mContext, ViewImageActivity.class);
                intent.putExtra("images", thumbUrl);
                intent.putExtra("image_url", true);
                intent.putExtra("chat_image", true);
                mContext.startActivity(intent);
            }
        });

        holder.image_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewImageActivity.class);
                intent.putExtra("images", thumbUrl);
                intent.putExtra("image_url", true);
                intent.putExtra("chat_image", true);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView nameTxt, message, message_other, dateTx, date_otherTx;
        RelativeLayout fromotherlayout, frommelayout, audiolayoutfromme, audiolayoutfromother;
        ImageView image, image_other, play_audio_fromme, play_audio_other;

        TextView timer_for_audio_fromme, timer_for_audio_other;
        Slider slider_fromme, slider_other;


    }

    /**
     * Clears the playing row and stops polling. playingfilename is kept, so tapping the same clip
     * again takes the toggle branch of playAudio, where start on a completed player plays it from
     * the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playingposition = -1;
        handler.removeCallbacks(runnablethread);
        currentprogress = 0;
        notifyDataSetChanged();
    }

    /**
     * A new file name stops any playback and resets the player, which setDataSource needs in order
     * to accept a file. It then loads mediafile and prepares asynchronously; onPrepared starts
     * playback, records the duration and begins polling after 10 ms. The same file name instead
     * toggles between pause and resume.
     */
    private void playAudio(String filename) {
        if (!(playingfilename.equalsIgnoreCase(filename))) {

            playingfilename = filename;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                handler.removeCallbacks(runnablethread);
            }
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mediafile.getAbsolutePath());
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        totalprogress = mediaPlayer.getDuration();
                        handler.postDelayed(runnablethread, 10);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();

                // Pausing clears playingposition, so the row shows the play icon and a reset
                // slider, while currentprogress keeps its last value.
                playingposition = -1;
                handler.removeCallbacks(runnablethread);
            } else {
                // Resuming relies on play_audio having already set playingposition to this row
                // before the call.
                mediaPlayer.start();


                handler.postDelayed(runnablethread, 10);
            }
        }

        // Redraws immediately so the icons change without waiting for the first polling tick.
        notifyDataSetChanged();
    }

    /**
     * Records the tapped position first; a null url only records it. The file name is the text
     * after the last '/', so ".../media/abc123.mp3" becomes "abc123.mp3" and is looked up in a
     * fixed folder on external storage.
     */
    public void play_audio(String url, int position) {
        playingposition = position;
        if (url != null) {
            String filenameWithoutFormat = url.substring(url
                    .lastIndexOf("/") + 1);
            mediafile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "Appraisee/appraisee audio/" + filenameWithoutFormat);

            // An existing file plays directly; otherwise the download task saves to mediafile and
            // calls playAudio when it finishes.
            if (mediafile.exists()) {
                playAudio(filenameWithoutFormat);
            } else {
                new DownloadFileFromURL().execute(url);
            }
        }
    }

    /**
     * AsyncTask: doInBackground runs on a worker thread, while onPreExecute, onProgressUpdate and
     * onPostExecute run on the main thread, which is where the dialog and the player are touched.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Filled in the background and passed to playAudio afterwards, so that it matches the name
         * play_audio derived.
         */
        String filename = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // Uses the same last-segment rule as play_audio, so playAudio compares the same
                // key against playingfilename.
                filename = f_url[0].substring(f_url[0].lastIndexOf("/") + 1);
                // This connection is only used for Content-Length; the bytes are read through a
                // second stream from url.openStream.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(mediafile
                        .getPath());

                // The body is copied in 1 KB chunks.
                byte data[] = new byte[1024];

                long total = 0;

                // Percent is computed on a long total so that total * 100 does not overflow. For
                // example, a length of 200000 with 50000 bytes read publishes 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called; an unknown length (-1 or 0)
                    // shows none
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // The URL is returned only as a success signal; onPostExecute checks it against
                // null.
                return f_url[0];

            } catch (Exception e) {
                // A failed download leaves no partial file in the cache.
                mediafile.delete();
            }

            // On a failure onPostExecute only dismisses the dialog.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Converts the percentage string from publishProgress back to an int for the dialog
            // bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The dialog closes whether or not the download succeeded; playback starts only on
            // success.
            pDialog.dismiss();
            if (file_url != null)
                playAudio(filename);
        }

    }
}
