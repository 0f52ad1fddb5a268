/*
 * Shows a swipeable pager of the media items passed in the launching intent, opening at the
 * requested position. The locale is applied before the base context attaches, the adapter is built
 * from the intent's serialized list, and each newly selected page index is passed to the adapter's
 * setSelected.
 */
package ralvetec.app.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;

import ralvetec.app.Adapters.AdpMediaViewer;
import ralvetec.app.R;

public class ActMediaViewer extends FragmentActivity
{

    private AdpMediaViewer adapter;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Applies the locale Lingver currently holds to the incoming context before the activity
        // attaches it, so resources resolve in that language.
        Lingver.getInstance().setLocale(newBase,
                Lingver.getInstance().getLocale());
        super.attachBaseContext(newBase);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);

        ViewPager vwPagerMediaViewer = findViewById(R.id.pager);

        Bundle extra = getIntent().getExtras();
        // Defaults to the first page when no position extra is given.
        int selectedPosition = 0;

        if(extra != null)
            selectedPosition = extra.getInt("position", 0);

        ArrayList mediaList = (ArrayList) extra.getSerializable("mediaList");

        adapter = new AdpMediaViewer(getSupportFragmentManager(),mediaList);
        vwPagerMediaViewer.setAdapter(adapter);
        // Runs after setAdapter because the pager needs the adapter's item count before it can
        // move to a page.
        vwPagerMediaViewer.setCurrentItem(selectedPosition);

        vwPagerMediaViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                adapter.setSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

    }
}
