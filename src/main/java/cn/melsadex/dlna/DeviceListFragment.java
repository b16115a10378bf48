/*
 * Lists RSS channel rows first and UPnP media server devices after them, in one adapter with two
 * view types. The device list is read from the control point when the view is created and later
 * replaced through setDeviceList, which may be called from any thread. Tapping a MediaServer
 * device pushes a ContentTreeListFragment and fetches that server's root directory on a new
 * thread. The loading view shows whenever there are no devices.
 */
package cn.melsadex.dlna;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.net.imgcache.SharedImageFetcher;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Icon;
import org.cybergarage.upnp.std.av.server.object.ContentNode;

public class DeviceListFragment extends ListFragment implements AdapterView.OnItemClickListener {
	DeviceAdapter adapter;
	DeviceList dList;
	View mLoading;
	/**
	 * Empty here, so every row is a device; positions below its length would belong to channels.
	 */
	RssChannel[] rssChannels = new RssChannel[] {
	};
	
	/**
	 * Plain holder for a channel's feed URL, resource id, title and image URL.
	 */
	class RssChannel {
		public RssChannel(String url, int resId, String title, String imgUrl) {
			feedUrl = url;
			xmlResId = resId;
			this.title = title;
			this.imgUrl = imgUrl;
		}
		public String feedUrl;
		public int xmlResId;
		public String imgUrl;
		public String title;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.dlna_device_list, null);
		mLoading = v.findViewById(R.id.loading);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setAdapter(adapter = new DeviceAdapter());
		getListView().setOnItemClickListener(this);
		// If the service is not running, dList stays null and the loading view shows until
		// setDeviceList supplies devices.
		if(UPnPService.isRunning()) {
			dList = UPnPService.mControlPoint.getServerDeviceList();
		}
		mLoading.setVisibility((dList == null || dList.size() == 0) ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	class DeviceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows are channels plus devices, e.g. 2 channels and 3 devices give 5 rows.
			if(dList != null)
				return dList.size() + rssChannels.length;
			return rssChannels.length;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Type 1 marks channel rows and type 0 device rows.
			if(position < rssChannels.length)
				return 1;
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			if(position >= rssChannels.length) {
				// Devices are offset by the channel count, e.g. position 3 with 2 channels is
				// device 1.
				return dList.get(position - rssChannels.length);
			}
			return rssChannels[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.dlna_list_item_device, null);
			}
			ImageView imgView = (ImageView) convertView.findViewById(R.id.device_icon);
			TextView tv = (TextView) convertView.findViewById(R.id.device_name);
			// Cleared so a recycled row shows no stale icon while loading or when the device has
			// no icon.
			imgView.setImageDrawable(null);
			if(getItemViewType(position) == 1) {
				RssChannel rc = (RssChannel)getItem(position);
				tv.setText(rc.title);
				SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(rc.imgUrl, imgView);
				tv = (TextView) convertView.findViewById(R.id.device_misc);
				tv.setText("RSS Content");
			} else {
				Device device = (Device)getItem(position);
				if(device.getIconList().size() > 0) {
					// Only the first icon is used; its URL is resolved against the device's
					// description location.
					Icon icon = device.getIcon(0);
					SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(org.cybergarage.http.HTTP.getAbsoluteURL(device.getLocation(), icon.getURL()), imgView);
				} 
				tv.setText(device.getFriendlyName());
				tv = (TextView) convertView.findViewById(R.id.device_misc);
				tv.setText(device.getDeviceType());
			}
			return convertView;
		}
	}
	
	public void setDeviceList(final DeviceList dl) {
		// Calls before onActivityCreated are dropped; that method then reads the list from the
		// control point itself.
		if(adapter != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Swapped on the UI thread so the adapter does not see the list change in the
					// middle of a layout pass.
					dList = dl;
					mLoading.setVisibility((dList == null || dList.size() == 0) ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapter.getItemViewType(position) == 1) {
			RssChannel item = (RssChannel) adapter.getItem(position);
		} else {
			final Device device = (Device)adapter.getItem(position);
			// Only MediaServer:1 devices open a content view; taps on other device types do
			// nothing.
			if(device.isDeviceType("urn:schemas-upnp-org:device:MediaServer:1")) {
				final ContentTreeListFragment fragment = new ContentTreeListFragment();
				getFragmentManager().beginTransaction().replace(R.id.content, fragment)
				.addToBackStack(null)
				.commit();
				new Thread() {
					public void run() {
						// The root directory fetch is a network call, so it runs off the UI
						// thread; the friendly name becomes the first breadcrumb segment.
						ContentNode cNode = UPnPService.mControlPoint.getContentDirectory(device);
						fragment.setContent(device, cNode, device.getFriendlyName());
					}
				}.start();
			}
		}
	}

}
