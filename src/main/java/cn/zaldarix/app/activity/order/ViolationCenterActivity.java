/*
 * Shows two violation lists, one per order type, as pages of a ViewPager, with two radio buttons
 * kept in step with the current page. Both pages are VioCenterFragment instances that get their
 * type through the "type" argument: VIO_DZ on page 0 and VIO_CZ on page 1, so the page index is
 * the type minus 1. The static type field keeps the selection across instances, and the radio
 * clicks, page swipes and onResume all read or write it.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.VioCenterFragment;
import cn.zaldarix.app.manager.BaseActivity;

import java.util.ArrayList;

public class ViolationCenterActivity extends BaseActivity {


	public static final int VIO_DZ = 1;
	public static final int VIO_CZ = 2;
	/**
	 * Static, so the last page chosen is reopened the next time the screen starts.
	 */
	private static int type = VIO_DZ;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private RadioButton radio_dz, radio_cz;
	private TextView back;
	private ViewPager pager;

	@Override
	protected int initContentView() {
		return R.layout.activity_violation_center;
	}

	@Override
	public void initWidget() {
		findViews();
		initView();
	}

	private void initView() {
		back.setOnClickListener(this);
		radio_cz.setOnClickListener(this);
		radio_dz.setOnClickListener(this);
		pager.setAdapter(fragmentAdapter);
		radio_cz.setChecked(type == VIO_CZ);
		radio_dz.setChecked(type == VIO_DZ);

	}

	/**
	 * Starts with an empty list, so the pager shows nothing until onResume fills fragments and
	 * calls notifyDataSetChanged.
	 */
	PagerAdapter fragmentAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	};

	private void findViews() {
		back = find(R.id.back);
		pager = find(R.id.pager);
		// With two pages, a limit of one keeps both fragments alive.
		pager.setOffscreenPageLimit(1);
		radio_dz = find(R.id.radio_dz);
		radio_cz = find(R.id.radio_cz);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 0 maps to VIO_DZ and page 1 to VIO_CZ; for example, swiping to page 1 sets
				// type 2 and checks radio_cz.
				type = position+1;
				radio_cz
				.setChecked(type == VIO_CZ);
		radio_dz
				.setChecked(type == VIO_DZ);

			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the first resume the list already holds both pages, and each one is asked to
		// reload instead of being recreated.
		if(fragments!=null&&fragments.size()>0){
			BaseListFragment vioListFragment_dz = (BaseListFragment) fragments.get(0);
			BaseListFragment vioListFragment_cz = (BaseListFragment) fragments.get(1);
			vioListFragment_dz.reFresh();
			vioListFragment_cz.reFresh();
		}else {
			fragments.clear();
			VioCenterFragment vioListFragment_dz = new VioCenterFragment();
			VioCenterFragment vioListFragment_cz = new VioCenterFragment();
			Bundle bundle_dz = new Bundle();
			bundle_dz.putInt("type", VIO_DZ);
			vioListFragment_dz.setArguments(bundle_dz);
			Bundle bundle_cz = new Bundle();
			bundle_cz.putInt("type", VIO_CZ);
			vioListFragment_cz.setArguments(bundle_cz);
			fragments.add(vioListFragment_dz);
			fragments.add(vioListFragment_cz);
			fragmentAdapter.notifyDataSetChanged();
			// Opens the page for the stored type; for example, type 2 opens page 1.
			pager.setCurrentItem(type-1);
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.radio_dz:
			case R.id.radio_cz:
				setRadio(v.getId());
				break;
		}
	}

	private void setRadio(int id) {
		radio_cz.setChecked(R.id.radio_cz == id);
		radio_dz.setChecked(R.id.radio_dz == id);
		// Any id other than radio_dz counts as VIO_CZ. If the page changes, moving the pager also
		// fires onPageSelected, which sets the same type again.
		type = R.id.radio_dz == id ? VIO_DZ : VIO_CZ;
		pager.setCurrentItem(type-1);

	}

}
