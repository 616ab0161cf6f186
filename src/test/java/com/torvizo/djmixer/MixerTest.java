/*
 * Drives MainActivity under Robolectric and checks the mixer through its views and its audio
 * output. Songs are 440 Hz WAV tones that wav writes into the music folder, and load puts one on a
 * deck by clicking its choose button and returning the path as the song list would. Every
 * AudioTrack write passes through the listener registered in setUp, which keeps each track's
 * latest block in lastBlock and adds each new track to tracks in the order it first wrote. That
 * audio arrives on its own schedule, so audio checks poll with waitFor instead of asserting at
 * once.
 */
package com.torvizo.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MixerTest {

    /** The last block that each track was sent, and the tracks in the order they first played. */
    final Map<AudioTrack, byte[]> lastBlock = new ConcurrentHashMap<>();
    /**
     * Concurrent collections, since the listener can run on the thread writing audio while the
     * test thread reads them.
     */
    final List<AudioTrack> tracks = new CopyOnWriteArrayList<>();

    File music;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    File song;

    @Before
    public void setUp() throws IOException {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            lastBlock.put(track, data);
            if (!tracks.contains(track)) {
                tracks.add(track);
            }
        });
        // The same directory SongList_Activity scans, so files written here show up in its list.
        music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // A 3-second tone used by most tests, which is why the end-time labels read 0:3.
        song = wav(music, "tone.wav", 3);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopDecks() {
        if (activity.player1 != null) activity.player1.stop();
        if (activity.player2 != null) activity.player2.stop();
    }

    @Test
    public void launcherOpensTheMixerScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torvizo.djmixer");
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Object[][] views = {
            {R.id.button1, ImageView.class}, {R.id.button2, ImageView.class},
            {R.id.Disc1, ImageView.class}, {R.id.Disc2, ImageView.class},
            {R.id.IPlay1, ImageView.class}, {R.id.Iplay2, ImageView.class},
            {R.id.SeekUpdate1, SeekBar.class}, {R.id.SeekUpdate2, SeekBar.class},
            {R.id.lblM1t1, TextView.class}, {R.id.lblM1t2, TextView.class},
            {R.id.lblm2t1, TextView.class}, {R.id.lblm2t2, TextView.class},
            {R.id.verticalSeekBar1, SeekBar.class}, {R.id.verticalSeekBar2, SeekBar.class},
            {R.id.SeekTempo1, VerticalSeekBar.class}, {R.id.SeekPitch1, VerticalSeekBar.class},
            {R.id.SeekTempo2, VerticalSeekBar.class}, {R.id.SeekPitch2, VerticalSeekBar.class},
            {R.id.SeekMainVolumes, SeekBar.class}};
        View screen = main.getWindow().getDecorView();
        for (Object[] view : views) {
            View found = main.findViewById((Integer) view[0]);
            assertTrue(((Class<?>) view[1]).isInstance(found));
            int[] at = new int[2];
            found.getLocationInWindow(at);
            assertTrue(found.isShown() && found.getWidth() > 0 && found.getHeight() > 0);
            // Every view must be shown, have a size, and end inside the window, judged by its
            // position in the window.
            assertTrue(at[0] + found.getWidth() <= screen.getWidth() && at[1] + found.getHeight() <= screen.getHeight());
        }
        assertEquals(5, ((SeekBar) main.findViewById(R.id.SeekTempo1)).getMax());
        assertEquals(5, ((SeekBar) main.findViewById(R.id.SeekTempo2)).getMax());
        assertEquals(8, ((SeekBar) main.findViewById(R.id.SeekPitch1)).getMax());
        assertEquals(8, ((SeekBar) main.findViewById(R.id.SeekPitch2)).getMax());
    }

    @Test
    public void songListHandsTheChosenTrackToTheDeck() throws Exception {
        // A second song in a subfolder with an upper-case extension, and a text file that must be
        // left out, so the list should hold exactly beat then tone.
        wav(new File(music, "set"), "beat.WAV", 2);
        Files.write(new File(music, "notes.txt").toPath(), new byte[] {1});
        activity.findViewById(R.id.button1).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Built from the intent that deck 1's button started, so the result goes back as the
        // answer to that request.
        Activity list = Robolectric.buildActivity(SongList_Activity.class, request).setup().get();
        ListView lstSong = list.findViewById(R.id.lstSong);
        assertEquals(2, lstSong.getChildCount());
        assertEquals("beat", ((TextView) lstSong.getChildAt(0)).getText().toString());
        assertEquals("tone", ((TextView) lstSong.getChildAt(1)).getText().toString());

        // Row 1 is tone after sorting, and choosing it must finish the list.
        shadowOf(lstSong).performItemClick(1);
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("0:3", text(R.id.lblM1t2));
        waitFor(() -> tracks.size() == 1);
    }

    @Test
    public void loadingStartsTheDeckAndShowsTheAdOnce() throws Exception {
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        load(1, song);
        assertEquals(R.drawable.pause, icon(R.id.IPlay1));
        assertEquals("0:3", text(R.id.lblM1t2));
        waitFor(() -> tracks.size() == 1);
        load(2, wav(music, "long.wav", 65));
        assertEquals(R.drawable.pause, icon(R.id.Iplay2));
        assertEquals("1:5", text(R.id.lblm2t2));
        waitFor(() -> tracks.size() == 2);
        // Loading both decks must log exactly one ad shown, under the tag that InterstitialAd logs
        // to.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        // Kept to prove that a canceled pick and an unreadable file both leave deck 1's player in
        // place.
        Object deck = activity.player1;
        activity.findViewById(R.id.button1).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        File notWav = new File(music, "song.mp3");
        // 64 zero bytes are not a RIFF/WAVE file, so the player rejects the header, and deck 1
        // must keep its tone, its label and its playing state.
        Files.write(notWav.toPath(), new byte[64]);
        load(1, notWav);
        assertSame(deck, activity.player1);
        assertEquals(R.drawable.pause, icon(R.id.IPlay1));
        assertEquals("0:3", text(R.id.lblM1t2));
        lastBlock.clear();
        // A fresh block on the first track after clearing shows that deck 1 is still writing
        // audio.
        waitFor(() -> lastBlock.containsKey(tracks.get(0)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playButtonPausesAndPlaysOn() throws Exception {
        load(1, song);
        activity.findViewById(R.id.IPlay1).performClick();
        assertEquals(R.drawable.play, icon(R.id.IPlay1));
        long stoppedAt = activity.player1.getPlayedDuration();
        Thread.sleep(300);
        assertEquals(stoppedAt, activity.player1.getPlayedDuration());

        activity.findViewById(R.id.IPlay1).performClick();
        assertEquals(R.drawable.pause, icon(R.id.IPlay1));
        waitFor(() -> activity.player1.getPlayedDuration() > stoppedAt);

        waitFor(() -> tracks.size() == 1);
        // Loading again onto a paused deck must release its old track, and a released AudioTrack
        // reports STATE_UNINITIALIZED.
        activity.findViewById(R.id.IPlay1).performClick();
        load(1, song);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());
    }

    @Test
    public void tickerMovesElapsedTimeAndPositionUntilTheScreenCloses() throws Exception {
        load(1, song);
        load(2, song);
        waitFor(() -> {
            // Moves the main looper's clock 100 ms per poll so the ticker posted there runs, while
            // the decks play in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(R.id.lblm2t1).equals("0:1");
        });
        // One second of 3 is a third of the bar, 33 when the bar runs to 100.
        assertTrue(((SeekBar) activity.findViewById(R.id.SeekUpdate2)).getProgress() >= 33);

        // Closing the screen must leave nothing queued on the main looper, even 10 seconds later,
        // and must release every track the decks used.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        for (AudioTrack track : tracks) {
            assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        }
    }

    @Test
    public void releasingThePositionBarSeeks() {
        load(1, song);
        activity.findViewById(R.id.IPlay1).performClick();
        SeekBar bar = activity.findViewById(R.id.SeekUpdate1);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(50);
        listener.onStopTrackingTouch(bar);
        // Paused first so the position cannot move on; 50 of 100 on 3 seconds is 1.5 s, which the
        // player holds as frame 12000 at 8000 Hz and reports as 1500000 µs.
        assertEquals(1500000, activity.player1.getPlayedDuration());
    }

    @Test
    public void draggingTheTempoBarSetsThatDecksSpeed() throws Exception {
        load(1, song);
        load(2, song);
        waitFor(() -> tracks.size() == 2);
        VerticalSeekBar bar = activity.findViewById(R.id.SeekTempo1);
        // Moving up from the bottom edge to the top sets the bar to its max of 5, and deck 1's
        // speed to 5, while deck 2 stays at 1.
        drag(bar, bar.getHeight(), 0);
        assertEquals(5, bar.getProgress());
        assertEquals(5f, tracks.get(0).getPlaybackParams().getSpeed(), 0);
        assertEquals(1f, tracks.get(1).getPlaybackParams().getSpeed(), 0);
        // Ending at half height gives about half of 5: with equal top and bottom padding, 5 × 0.5
        // = 2.5, which Math.round takes to 3.
        drag(bar, 0, bar.getHeight() / 2f);
        assertEquals(3, bar.getProgress());
        assertEquals(3f, tracks.get(0).getPlaybackParams().getSpeed(), 0);
    }

    @Test
    public void pitchBarSetsThatDecksPitch() throws Exception {
        load(1, song);
        load(2, song);
        waitFor(() -> tracks.size() == 2);
        ((SeekBar) activity.findViewById(R.id.SeekPitch2)).setProgress(7);
        // Progress 7 is taken as 7 semitones, a ratio of 2^(7/12), about 1.498, and only on deck
        // 2.
        assertEquals(Math.pow(2, 7 / 12.0), tracks.get(1).getPlaybackParams().getPitch(), 1e-4);
        assertEquals(1f, tracks.get(0).getPlaybackParams().getPitch(), 1e-4);
        ((SeekBar) activity.findViewById(R.id.SeekPitch2)).setProgress(0);
        assertEquals(1f, tracks.get(1).getPlaybackParams().getPitch(), 1e-4);
    }

    @Test
    public void balanceBarsSilenceOneSide() throws Exception {
        load(1, song);
        load(2, song);
        waitFor(() -> tracks.size() == 2);
        int[] bars = {R.id.verticalSeekBar1, R.id.verticalSeekBar2};
        // For each deck's balance bar, 0 keeps only the left channel, 10 only the right, 2 and 8
        // lean left and right, and 5 keeps both.
        for (int deck = 0; deck < 2; deck++) {
            SeekBar bar = activity.findViewById(bars[deck]);
            AudioTrack track = tracks.get(deck);
            bar.setProgress(0);
            waitFor(() -> peak(lastBlock.get(track), 0) > 0 && peak(lastBlock.get(track), 1) == 0);
            bar.setProgress(10);
            waitFor(() -> peak(lastBlock.get(track), 0) == 0 && peak(lastBlock.get(track), 1) > 0);
            bar.setProgress(2);
            waitFor(() -> peak(lastBlock.get(track), 1) > 0 && peak(lastBlock.get(track), 1) < peak(lastBlock.get(track), 0));
            bar.setProgress(8);
            waitFor(() -> peak(lastBlock.get(track), 0) > 0 && peak(lastBlock.get(track), 0) < peak(lastBlock.get(track), 1));
            bar.setProgress(5);
            waitFor(() -> peak(lastBlock.get(track), 0) > 0 && peak(lastBlock.get(track), 1) > 0);
        }
    }

    @Test
    public void crossfaderFadesOneDeckOut() throws Exception {
        SeekBar fader = activity.findViewById(R.id.SeekMainVolumes);
        load(1, song);
        waitFor(() -> tracks.size() == 1);
        fader.setProgress(10);
        // With one deck loaded the fader only shows this toast, and deck 1 must still sound.
        assertEquals("Please Select Song", ShadowToast.getTextOfLatestToast());
        lastBlock.clear();
        waitFor(() -> lastBlock.containsKey(tracks.get(0)));
        assertTrue(peak(lastBlock.get(tracks.get(0)), 0) > 0);

        load(2, song);
        waitFor(() -> tracks.size() == 2);
        fader.setProgress(0);
        // With both decks loaded, 0 silences deck 2 and 10 silences deck 1.
        waitFor(() -> silent(tracks.get(1)) && !silent(tracks.get(0)));
        fader.setProgress(10);
        waitFor(() -> silent(tracks.get(0)) && !silent(tracks.get(1)));
        load(1, song);
        // Reloading deck 1 with the fader at 10 starts a third track that must already be silent,
        // so the fader setting carries over to newly loaded decks.
        waitFor(() -> tracks.size() == 3 && silent(tracks.get(2)) && !silent(tracks.get(1)));
        fader.setProgress(0);
        load(2, song);
        waitFor(() -> tracks.size() == 4 && silent(tracks.get(3)) && !silent(tracks.get(2)));
    }

    /**
     * Does what a pick in the song list would: clicks the deck's choose button and answers that
     * request with OK and the path in the result extra.
     */
    void load(int deck, File file) {
        activity.findViewById(deck == 1 ? R.id.button1 : R.id.button2).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result", file.getPath()));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    boolean silent(AudioTrack track) {
        // Silent means both channels of the last block are all zero; callers wait for the track
        // first, so a block exists.
        return peak(lastBlock.get(track), 0) == 0 && peak(lastBlock.get(track), 1) == 0;
    }

    /** The loudest sample of one channel (0 left, 1 right) in a block of 16-bit stereo. */
    static int peak(byte[] block, int channel) {
        ByteBuffer samples = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
        int peak = 0;
        // A frame is 4 bytes, left sample then right, so the loop starts at channel × 2 and steps
        // 4; the i + 1 bound skips a trailing half sample.
        for (int i = channel * 2; i + 1 < block.length; i += 4) {
            peak = Math.max(peak, Math.abs(samples.getShort(i)));
        }
        return peak;
    }

    static void drag(View bar, float fromY, float toY) {
        // Down, a move to the midpoint, then up, all at the bar's horizontal centre;
        // VerticalSeekBar sets progress on each, so the up point decides the result.
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, toY, 0));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s of wall time and then fails with timed out; an
        // exception from the condition fails at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A steady 440 Hz tone, 16-bit stereo PCM at 8 kHz. */
    static File wav(File folder, String name, int seconds) throws IOException {
        int rate = 8000, frames = rate * seconds;
        // A 44-byte header plus 4 bytes a frame; 3 seconds at 8000 Hz is 24000 frames, which is
        // 96000 data bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the data size; fmt holds PCM format 1, 2 channels, the rate, byte
        // rate rate × 4, block align 4 and 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            // Peak 8000 of 32767, with the same sample on both channels, so either side has a
            // nonzero peak unless its volume is cut.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
            b.putShort(s).putShort(s);
        }
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), b.array());
        return file;
    }
}
