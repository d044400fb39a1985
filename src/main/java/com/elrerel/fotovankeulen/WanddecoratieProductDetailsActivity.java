/*
 * Shows details of the line's product: a swipeable image gallery with dot indicators above an HTML
 * information view. onCreate finds the views, setData sizes the pager and fetches the image and
 * information handlers for the line's product id, and setProductDetailsData then fills the pager
 * adapter and builds the HTML. The page-change listener keeps only the dot at the selected
 * position lit. The next button, guarded by actieIsAanHetUitvoeren, moves on to
 * WanddecoratieFormaatKeuzeActivity.
 */
package com.elrerel.fotovankeulen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrerel.defaultClasses.BaseObject;
import com.elrerel.defaultClasses.FragmentListener;
import com.elrerel.fotovankeulen.adapter.CollectionPagerProductDetailsAfbeeldingenAdapter;
import com.elrerel.fotovankeulen.dataClasses.WanddecoratieProductInformatie;
import com.elrerel.fotovankeulen.handlers.WanddecoratieProductAfbeeldingHandler;
import com.elrerel.fotovankeulen.handlers.WanddecoratieProductInformatieHandler;
import com.elrerel.fotovankeulen.mainClasses.SnappicFactory;
import com.elrerel.fotovankeulen.mainClasses.SnappicModel;

import java.util.ArrayList;

public class WanddecoratieProductDetailsActivity extends WanddecoratieActivtiy implements FragmentListener
{
	private Button terugKnop, verderKnop;
	private CollectionPagerProductDetailsAfbeeldingenAdapter adapter;
	private ViewPager viewPager;
	private LinearLayout viewPagerPagingContainer;
	private WebView webView;
	
	private View.OnClickListener verderClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The flag blocks repeated taps from navigating more than once while the first
			// navigation is running.
			if(actieIsAanHetUitvoeren == false)
			{	
				actieIsAanHetUitvoeren = true;
				gaVerder();
			}
		}
	};
	
	private ViewPager.OnPageChangeListener viewPagerOnpageChangeListener = new ViewPager.OnPageChangeListener()
	{		
		@Override
		public void onPageSelected(int position)
		{
			//navigation indicator
			if(viewPagerPagingContainer != null)
			{
				// With three dots and page 1 selected, dot 1 gets the "aan" background and dots 0
				// and 2 get "uit"; with a single image no dots exist and the loop does nothing.
				int count = viewPagerPagingContainer.getChildCount();
				for(int i=0; i<count; i++)
				{
					View v = viewPagerPagingContainer.getChildAt(i);
					if(v != null)
					{
						if(i == position)
						{
							v.setBackgroundResource(R.drawable.navigatie_dot_aan);
						}
						else
						{
							v.setBackgroundResource(R.drawable.navigatie_dot_uit);
						}
					}
				}
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			//NOP
		}
		
		@Override
		public void onPageScrollStateChanged(int state)
		{
			//NOP
		}
	};
	
	private int navigationDotSize;
	private int navigationDotMargin;
	private WanddecoratieProductAfbeeldingHandler wanddecoratieProductAfbeeldingHandler;
	private WanddecoratieProductInformatieHandler wanddecoratieProductInformatieHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wanddecoratie_product_details);
		
		terugKnop = (Button)findViewById(R.id.activityWanddecoratieProductDetailsActieKnopBoven);
		verderKnop = (Button)findViewById(R.id.activityWanddecoratieProductDetailsActieKnopBeneden);
		
		viewPager = (ViewPager)findViewById(R.id.activityWanddecoratieProductDetailsImageGallery);
		viewPagerPagingContainer = (LinearLayout)findViewById(R.id.activityWanddecoratieProductDetailsImageGalleryPagingContainer);
		
		webView = (WebView)findViewById(R.id.activityWanddecoratieProductDetailsWebView);
		
		setData();
		setFonts();
		setListeners();
		
		setProductDetailsData();
	}
	
	@Override
	protected void onDestroy()
	{
		// The page listener is detached before the pager reference is dropped.
		if(viewPager != null)
		{
			viewPager.removeOnPageChangeListener(viewPagerOnpageChangeListener);
			viewPager = null;
		}
		
		terugKnop = null;
		verderKnop = null;
		verderClickListener = null;
		viewPagerOnpageChangeListener = null;
		viewPagerPagingContainer = null;
		wanddecoratieProductInformatieHandler = null;
		wanddecoratieProductAfbeeldingHandler = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void setData()
	{
		super.setData();
		
		//hoogte van de viewPager in verhouding tot de schermbreedte
		if(viewPager != null)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewPager.getLayoutParams();
			if(params != null)
			{
				// The pager height scales with the screen width: a 1080 pixel wide screen gives
				// (int)(1080 * 0.3529412) = 381 pixels.
				params.height = (int)(SnappicModel.getWidthOfTheScreen() * 0.3529412f);
				viewPager.setLayoutParams(params);
			}
		}
		
		// Without a line both handlers stay null.
		if(wanddecoratieRegel != null)
		{
			wanddecoratieProductAfbeeldingHandler = SnappicFactory.getWanddecoratieProductAfbeeldingHandler(wanddecoratieRegel.getProductid());
			wanddecoratieProductInformatieHandler = SnappicFactory.getWanddecoratieProductInformatieHandler(wanddecoratieRegel.getProductid());
		}
		
		// Dot size and margin must be read here, before setProductDetailsData builds the dots,
		// because addNavigationIndicator uses them for every dot's size and margins.
		navigationDotSize = (int)SnappicModel.getDimensionFromResource(R.dimen.navigatie_dot);
		navigationDotMargin = (int)SnappicModel.getDimensionFromResource(R.dimen.defaultPadding5dp);
	}
	
	//overrides
	@Override
	public void fragmentDone() {}
	
	//other methods
	private void addNavigationIndicator(int position)
	{
		// The dot is created with the activity from SnappicModel; when that returns null no dot is
		// added for this position.
		Activity activity = SnappicModel.getActivity();
		if(activity != null)
		{
			View view = new View(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(navigationDotSize, navigationDotSize);
			params.setMargins(navigationDotMargin, navigationDotMargin, navigationDotMargin, navigationDotMargin);
			view.setLayoutParams(params);
			// The pager opens on page 0 and onPageSelected has not fired yet, so the first dot is
			// lit up front.
			if(position == 0)
			{
				//eerste is altijd aan
				view.setBackgroundResource(R.drawable.navigatie_dot_aan);
			}
			else
			{
				view.setBackgroundResource(R.drawable.navigatie_dot_uit);
			}
			
			//voeg toe aan de container
			if(viewPagerPagingContainer != null)
			{
				viewPagerPagingContainer.addView(view);
			}
		}
	}
	
	private void setAfbeeldingen()
	{
		if(viewPager != null)
		{
			// The adapter is created once and reused if the images are set again.
			if(adapter == null)
			{
				adapter = new CollectionPagerProductDetailsAfbeeldingenAdapter(getSupportFragmentManager());
			}

			ArrayList<BaseObject>afbeeldingen = wanddecoratieProductAfbeeldingHandler.getAllObjectsSorted();
			
			adapter.setAfbeeldingen(afbeeldingen);
			
			viewPager.setAdapter(adapter);
			
			//navigatie indicator:
			if(viewPagerPagingContainer != null && afbeeldingen.size() > 1)
			{
				viewPagerPagingContainer.removeAllViews();
				for(int i=0; i<afbeeldingen.size(); i++)
				{
					addNavigationIndicator(i);
				}
			}
		}
	}
	
	private void setFonts()
	{
		SnappicModel.setFont(terugKnop);
		SnappicModel.setFont(verderKnop);
	}
	
	private void setInformatieHtml()
	{
		if(wanddecoratieProductInformatieHandler != null)
		{
			// Each information entry, in sorted order, becomes its title in an h2 followed by its
			// text, e.g. "<h2>A</h2>textA<h2>B</h2>textB"; the result is passed with the
			// "#informatie#" placeholder and the standaard raw resource to fill the web view.
			StringBuilder html = new StringBuilder();
			
			ArrayList<BaseObject> informaties = wanddecoratieProductInformatieHandler.getAllObjectsSorted();
			for(BaseObject informatie : informaties)
			{
				html.append("<h2>");
				html.append(((WanddecoratieProductInformatie)informatie).getTitel());
				html.append("</h2>");
				html.append(((WanddecoratieProductInformatie)informatie).getInformatie());
			}
			
			SnappicModel.setHTMLinHTMLView(R.raw.standaard, webView, "#informatie#", html.toString());
		}
	}
	
	private void setListeners()
	{
		setOnClickListener(terugKnop, backActionOnClickListener);
		setOnClickListener(verderKnop, verderClickListener);
		
		if(viewPager != null)
		{
			viewPager.addOnPageChangeListener(viewPagerOnpageChangeListener);
		}
	}
	
	/**
	 * Images and information are filled independently; both rely on the handlers created in
	 * setData.
	 */
	private void setProductDetailsData()
	{
		//set data voor afbeeldingen
		setAfbeeldingen();

		//set html voor informatie
		setInformatieHtml();
	}
	
	private void gaVerder()
	{
		gaNaarWanddecoratieActivty(WanddecoratieFormaatKeuzeActivity.class);
	}
}
