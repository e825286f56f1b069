/*
 * Immutable value pairing a game file's path with its display title, built from a library row when
 * a title id is looked up.
 */
package org.obsator.citra_emu.model;

/**
 * A game of the library: the file to run and its title.
 */
public final class Game {
    private final String path;
    private final String title;

    public Game(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
