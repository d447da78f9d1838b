package org.renretro.darentalk.ui.imp;

/**
 * The play history page. Only its name is used, as FragmentFactory's key for that page.
 */
public class HistoryAlbumPageActivity {
}
