/*
 * Lists every .mp3 and .wav under the shared music directory by case-insensitive name, shows each
 * without its extension, and returns the tapped file's absolute path as an OK result. songs is
 * filled once by findSongs and sorted before titles is built from it, so a list position points to
 * the same entry in both.
 */
package com.torvizo.djmixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the .mp3 and .wav files in the music folder and the folders below it, and hands the
 * chosen one's path back to MainActivity in the "result" extra.
 */
public class SongList_Activity extends Activity {

    ListView lstSong;

    ArrayList<File> songs = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list_layout);

        findSongs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
        Collections.sort(songs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Case is ignored, so beat.WAV sorts before tone.wav whichever folder it sits in.
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });

        ArrayList<String> titles = new ArrayList<String>();
        for (File song : songs) {
            String name = song.getName();
            // Every file kept ends in .mp3 or .wav, so a dot is always found; tone.wav shows as
            // tone.
            titles.add(name.substring(0, name.lastIndexOf('.')));
        }

        lstSong = findViewById(R.id.lstSong);
        lstSong.setAdapter(new ArrayAdapter<String>(this, R.layout.song_item, R.id.lblSongTitle, titles));
        lstSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                i.putExtra("result", songs.get(position).getAbsolutePath());
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    void findSongs(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, and that folder then adds
        // nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased only for the extension test, so .WAV and .Mp3 are kept too.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findSongs(file);
            } else if (name.endsWith(".mp3") || name.endsWith(".wav")) {
                songs.add(file);
            }
        }
    }
}
