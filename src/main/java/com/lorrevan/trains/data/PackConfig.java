/*
 * Reads the build's mode number and choice list from string resources and maps the mode to asset
 * folder names. The constructor parses R.string.mode as an integer and copies R.array.choices into
 * a list. getFolders turns the mode into one or two folder names, and hasContent lists those asset
 * folders to tell whether bundled content exists. The path fields add fixed prefixes to the folder
 * names.
 */
package com.lorrevan.trains.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorrevan.trains.R;

import java.io.IOException;
import java.util.ArrayList;

public class PackConfig {

    public final String worldsFolder = "minecraftWorlds";
    public final String resourcePacksFolder = "resource_packs";
    public final String behaviorPacksFolder = "behavior_packs";
    public final String compiledFolder = "compiled";
    public final String downloadFolder = "download";
    public final String worldsPath = "/games/com.mojang/" + worldsFolder;
    public final String resourcePacksPath = "/games/com.mojang/" + resourcePacksFolder;
    public final String behaviorPacksPath = "/games/com.mojang/" + behaviorPacksFolder;
    public final String downloadPath = "/" + downloadFolder;
    private int mode;
    private Context context;
    private ArrayList<String> choices = new ArrayList<>();

    public PackConfig(Context context) {
        this.context = context;
        // Integer.parseInt throws NumberFormatException when the mode string is not a whole
        // number, so construction fails in that case.
        this.mode = Integer.parseInt(context.getResources().getString(R.string.mode));
        loadChoices();
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<String> getChoices() {
        return choices;
    }

    /**
     * Appends to the existing list, so calling it again after the constructor duplicates every
     * entry.
     */
    public void loadChoices() {
        String[] paths = context.getResources().getStringArray(R.array.choices);
        for (int i = 0; i < paths.length; i++) {
            choices.add(paths[i]);
        }
    }

    /**
     * A new list is built on each call. Mode 4 gives two folders, modes 1 to 3, 5 and 6 give one
     * each, and any other mode gives an empty list.
     */
    public ArrayList<String> getFolders() {
        ArrayList<String> folders = new ArrayList<>();
        switch (mode) {
            case 1:
                folders.add(worldsFolder);
                break;
            case 2:
                folders.add(resourcePacksFolder);
                break;
            case 3:
                folders.add(behaviorPacksFolder);
                break;
            case 4:
                folders.add(resourcePacksFolder);
                folders.add(behaviorPacksFolder);
                break;
            case 5:
                folders.add(compiledFolder);
                break;
            case 6:
                folders.add(downloadFolder);
                break;
        }
        return folders;
    }

    /**
     * Mode 4 needs files in both pack folders, and other modes check only the first folder from
     * getFolders. An IOException while listing gives false.
     */
    public boolean hasContent() {
        AssetManager assetManager = context.getAssets();
        try {
            if (mode == 4) {
                String[] behaviorContent = assetManager.list(behaviorPacksFolder);
                String[] resourceContent = assetManager.list(resourcePacksFolder);
                // Check if both folders have files
                return behaviorContent.length > 0 && resourceContent.length > 0;
            } else {
                // This requires a mode from 1 to 6. For any other mode the folder list is empty
                // and get(0) throws IndexOutOfBoundsException, which the IOException catch does
                // not cover.
                String[] fileList = assetManager.list(getFolders().get(0));
                // Check if the single folder has files
                return fileList.length > 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
