/*
 * Supplies the pages of a ViewPager that shows chat media, one message per page. Each page shows
 * either an image or a video thumbnail with a play marker, and Picasso loads the picture while a
 * spinner is visible. A local downloaded path is preferred over the remote content path, and
 * tapping a video thumbnail opens the downloaded file in an external viewer. Page views serve as
 * their own keys, and no pager state is saved.
 */
package com.renvozo.app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;
import com.renvozo.app.entity.TextMessage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatImageVideoPagerAdapter extends PagerAdapter {
	// Data for view page
	private ArrayList<TextMessage> pagerdata;
	private LayoutInflater inflater;
	Context mcontext;
	XmppSideMenuActivityWithDrawer activity;

	// Constructor
	ChatImageVideoPagerAdapter(Context mcontext, ArrayList<TextMessage> pagerdata)
	{
		this.mcontext = mcontext;
		this.pagerdata = pagerdata;
		activity = (XmppSideMenuActivityWithDrawer)XmppSideMenuActivityWithDrawer.finalgetcontext;
		// The inflater comes from the drawer activity held in a static field, while mcontext is
		// only used for Picasso.
		inflater = activity.getLayoutInflater();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove the page view from the pager
		(container).removeView((View) object);

	}

	//Return number of pages
	@Override
	public int getCount() {
		return pagerdata.size();
	}

	//Show image in ImageView
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = inflater.inflate(R.layout.item_pager_image, container,false);
		final ImageView imageForImage = (ImageView) itemView.findViewById(R.id.image_for_image);
		final ImageView imageForVideo = (ImageView) itemView.findViewById(R.id.image_for_video);
		final ImageView videoPlayCenter = (ImageView) itemView.findViewById(R.id.videoPlay_Center);
		final ProgressBar spinner = (ProgressBar) itemView.findViewById(R.id.loading);

		final TextMessage item = pagerdata.get(position);

		final String imagename;
		final ImageView imageView;

		if(item.type.equalsIgnoreCase("video")) {
			videoPlayCenter.setVisibility(View.VISIBLE);
			imageForImage.setVisibility(View.GONE);
			imageForVideo.setVisibility(View.VISIBLE);
			imageView = imageForVideo;
			if (!item.content_download.equalsIgnoreCase("")) {
				String extention = ConstantData.get_file_extension(item.content_download);
				imagename  = "file://"+ item.content_download.replace("."+extention,".png");
			} else if (!item.content.equalsIgnoreCase("")) {
				String extention = ConstantData.get_file_extension(item.content);
				imagename  = item.content.replace("."+extention,".png");
			}
			else {
				// With neither path set, the same fixed drawable URI is used for both media types.
				imagename="drawable://2131558400";
			}
		}
		else {
			videoPlayCenter.setVisibility(View.GONE);
			imageForImage.setVisibility(View.VISIBLE);
			imageForVideo.setVisibility(View.GONE);
			imageView = imageForImage;
			if (!item.content_download.equalsIgnoreCase("")) {
				imagename  = "file://"+ item.content_download;
			} else if(!item.content.equalsIgnoreCase("")){
				imagename  = item.content;
			}
			else {
				imagename="drawable://2131558400";
			}
		}

		// The spinner stays visible until Picasso reports success or error, and both callbacks
		// hide it.
		spinner.setVisibility(View.VISIBLE);
		try {
			// Tagging each request with mcontext groups this adapter's loads under that context in
			// Picasso.
			Picasso.with(mcontext).load(imagename).tag(mcontext).into(imageView,new Callback() {
						@Override
						public void onSuccess() {
							try { spinner.setVisibility(View.GONE);
							} catch (Exception e) {e.printStackTrace();
							}  catch (Error e) {e.printStackTrace();}
						}

						@Override
						public void onError() {
							try {spinner.setVisibility(View.GONE);
							} catch (Exception e){e.printStackTrace();
							}  catch (Error e) {e.printStackTrace();}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}

		imageForVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback uses the downloaded local path even when the thumbnail came from the
				// remote content, and a failure such as no app to handle the intent is only
				// logged.
				Uri uri = Uri.parse("file://"+item.content_download);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/*");
				try{
					activity.startActivity(intent);}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		// The view itself is returned as the page key, which is why isViewFromObject and
		// destroyItem treat the object as that view.
		container.addView(itemView, 0);
		return itemView;
	}
	//Check object hase the view
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}


	//Load the saved state
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	//Return saved state
	@Override
	public Parcelable saveState() {
		// Returning null means nothing is saved, and restoreState above ignores whatever it
		// receives.
		return null;
	}


}
