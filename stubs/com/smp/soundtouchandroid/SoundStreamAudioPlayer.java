/*
 * Stand-in for SoundStreamAudioPlayer of the SoundTouch Android library, which no registry serves.
 * It plays 16-bit PCM WAV files only (mono or stereo), through a streaming stereo AudioTrack, and
 * leaves the time-stretching and pitch-shifting to the platform's PlaybackParams.
 */
package com.smp.soundtouchandroid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SoundStreamAudioPlayer implements Runnable {

    private final RandomAccessFile file;
    private final AudioTrack track;
    private int channels, sampleRate;
    private long dataStart, frames;
    private long position;
    private volatile float tempo, pitch = 1, leftVolume = 1, rightVolume = 1;
    private boolean paused = true, stopped;

    public SoundStreamAudioPlayer(int id, String fileName, float tempo, float pitchSemi) throws IOException {
        file = new RandomAccessFile(fileName, "r");
        try {
            readHeader();
        } catch (IOException e) {
            file.close();
            throw e;
        }
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT), sampleRate / 10 * 4);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        this.tempo = tempo;
        setPitchSemi(pitchSemi);
    }

    /** Walks the RIFF chunks for the format and the data. */
    private void readHeader() throws IOException {
        byte[] id = new byte[4];
        ByteBuffer head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        file.readFully(head.array(), 0, 12);
        if (!new String(head.array(), 0, 4, "US-ASCII").equals("RIFF")
                || !new String(head.array(), 8, 4, "US-ASCII").equals("WAVE")) {
            throw new IOException("Not a RIFF/WAVE file");
        }
        while (frames == 0) {
            file.readFully(id);
            file.readFully(head.array(), 0, 4);
            long size = head.getInt(0) & 0xffffffffL;
            String chunk = new String(id, "US-ASCII");
            if (chunk.equals("fmt ")) {
                file.readFully(head.array(), 0, 16);
                channels = head.getShort(2);
                sampleRate = head.getInt(4);
                if (head.getShort(0) != 1 || head.getShort(14) != 16 || channels < 1 || channels > 2
                        || sampleRate <= 0) {
                    throw new IOException("Not 16-bit PCM, mono or stereo");
                }
                file.seek(file.getFilePointer() + size - 16 + (size & 1));
            } else if (chunk.equals("data") && channels != 0) {
                dataStart = file.getFilePointer();
                frames = Math.min(size, file.length() - dataStart) / (2 * channels);
            } else {
                file.seek(file.getFilePointer() + size + (size & 1));
            }
        }
    }

    @Override
    public void run() {
        int blockFrames = Math.max(sampleRate / 10, 1);
        byte[] in = new byte[blockFrames * 2 * channels];
        byte[] out = new byte[blockFrames * 4];
        ByteBuffer samples = ByteBuffer.wrap(in).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer written = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        try {
            while (true) {
                int count;
                synchronized (this) {
                    while (paused && !stopped) {
                        wait();
                    }
                    if (stopped || position >= frames) {
                        break;
                    }
                    count = (int) Math.min(blockFrames, frames - position);
                    file.seek(dataStart + position * 2 * channels);
                    file.readFully(in, 0, count * 2 * channels);
                    position += count;
                }
                for (int i = 0; i < count; i++) {
                    short left = samples.getShort(i * 2 * channels);
                    short right = samples.getShort((i * channels + channels - 1) * 2);
                    written.putShort(i * 4, (short) (left * leftVolume));
                    written.putShort(i * 4 + 2, (short) (right * rightVolume));
                }
                track.write(out, 0, count * 4);
                // A device's track blocks while its buffer is full; this one is paced by real time.
                Thread.sleep((long) (count * 1000L / (sampleRate * tempo)));
            }
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void start() {
        paused = false;
        track.play();
        notifyAll();
    }

    public synchronized void pause() {
        paused = true;
        track.pause();
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        track.release();
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
        track.setPlaybackParams(new PlaybackParams().setSpeed(tempo).setPitch(pitch));
    }

    public void setPitchSemi(float pitchSemi) {
        pitch = (float) Math.pow(2, pitchSemi / 12);
        track.setPlaybackParams(new PlaybackParams().setSpeed(tempo).setPitch(pitch));
    }

    public void setVolume(float left, float right) {
        leftVolume = Math.max(0, Math.min(1, left));
        rightVolume = Math.max(0, Math.min(1, right));
    }

    public long getDuration() {
        return frames * 1000000L / sampleRate;
    }

    public synchronized long getPlayedDuration() {
        return position * 1000000L / sampleRate;
    }

    public synchronized void seekTo(long timeUs) {
        position = Math.max(0, Math.min(frames, timeUs * sampleRate / 1000000L));
    }
}
