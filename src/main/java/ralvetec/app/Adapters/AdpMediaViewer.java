/*
 * Pages through a list of media items, one fragment per item, choosing an image, video or audio
 * player fragment by the item's type and giving it the item's path. All fragments are built up
 * front in the constructor. When the pager instantiates a page, its own instance replaces the list
 * entry. setSelected then tells the fragment at the chosen position that it is selected, and every
 * other one that it has gone.
 */
package ralvetec.app.Adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Fragment.FraAudioPlayer;
import ralvetec.app.Fragment.FraImagePlayer;
import ralvetec.app.Fragment.FraVideoPlayer;
import ralvetec.app.Fragment.MediaFragment;
import ralvetec.app.pojo.MediaData;

public class AdpMediaViewer extends FragmentPagerAdapter {

    private final List<MediaData> mediaDataList;
    private List<MediaFragment> fragmentsList;



    public AdpMediaViewer(FragmentManager supportFragmentManager, List<MediaData> mediaDataList) {
        super(supportFragmentManager);
        this.mediaDataList = mediaDataList;
        createFragments();
    }

    private void createFragments() {
        fragmentsList = new ArrayList<>();
        for (MediaData data : mediaDataList) {
            Fragment mFragment = null;
            switch (data.getType()) {
                case IMAGE:
                    mFragment = FraImagePlayer.newInstance(data.getFilePath());
                    break;
                case VIDEO:
                    mFragment = FraVideoPlayer.newInstance(data.getFilePath());
                    break;
                case AUDIO:
                    mFragment = FraAudioPlayer.newInstance(data.getFilePath());
                    break;
            }
            // The cast requires each player fragment to implement MediaFragment; a type outside
            // the three cases adds a null entry.
            fragmentsList.add((MediaFragment) mFragment);
        }
    }

    @Override
    public int getCount() {
        return mediaDataList.size();
    }

    @Override
    public Fragment getItem(int i) {

        return (Fragment) fragmentsList.get(i);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager may hand back a fragment the FragmentManager already holds instead of the one
        // from getItem; storing it keeps setSelected talking to the fragment on screen.
        Object fragment = super.instantiateItem(container, position);
        fragmentsList.set(position, (MediaFragment) fragment);
        return fragment;
    }

    public void setSelected(int pos) {
        for (int i = 0; i < fragmentsList.size(); i++) {
            if (pos == i) {
                fragmentsList.get(i).setSelected();
            } else {
                fragmentsList.get(i).hasGone();
            }
        }
    }
}
