/*
 * Shows one level of a UPnP content directory as a list of containers and media items. The content
 * arrives through setContent, usually from a worker thread, and may come before or after the list
 * view exists. A null root node means the level is still loading, and the loading view stays
 * visible. Tapping a container pushes a new instance of this fragment and browses that container
 * on a new thread. Tapping an item hands the item, its siblings and its position to
 * MainActivity.play.
 */
package cn.melsadex.dlna;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.net.imgcache.SharedImageFetcher;

import java.net.URI;
import java.net.URISyntaxException;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.xml.Node;

public class ContentTreeListFragment extends ListFragment implements AdapterView.OnItemClickListener {
	/**
	 * Null until setContent delivers a node; while null the adapter reports zero rows and the
	 * loading view shows.
	 */
	ContentNode rootNode;
	View mLoading;
	TextView mPathText;
	Device device;
	ItemAdapter adapter;
	/**
	 * Breadcrumb text; each level appends "->" and the container title, e.g.
	 * "Server->Music->Albums".
	 */
	String pathStr = "";
	public ContentTreeListFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dlna_content_list, null);
		mPathText = (TextView)v.findViewById(R.id.content_path);
		mLoading = v.findViewById(R.id.loading);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, so setContent uses a null adapter to tell that the view is
		// not ready yet.
		getListView().setAdapter(adapter = new ItemAdapter());
		getListView().setOnItemClickListener(this);
		if(mPathText != null) {
			mPathText.setText(pathStr);
		}
		mLoading.setVisibility(rootNode == null ? View.VISIBLE : View.GONE);
	}
	
	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if(rootNode != null) {
				// Containers count their content children; any other node falls back to its raw
				// XML child nodes.
				if(rootNode.isContainerNode()) {
					return ((ContainerNode)rootNode).getNContentNodes();
				}
				return rootNode.getNNodes();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Assumes rootNode is non-null, which holds because getCount returns 0 otherwise.
			if(rootNode.isContainerNode()) {
				return ((ContainerNode)rootNode).getContentNode(position);
			}
			return rootNode.getNode(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				// The icon font is applied only when the row is inflated; recycled rows keep it.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.dlna_list_item_node, null);
				
				TextView info = (TextView) convertView.findViewById(R.id.node_info);
				IconFont.applyTo(info);
				TextView icon = (TextView) convertView.findViewById(R.id.node_icon);
				IconFont.applyTo(icon);
			}
			
			TextView tv = (TextView) convertView.findViewById(R.id.node_name);
			ImageView iv = (ImageView) convertView.findViewById(R.id.thumbnail);
			// Hide the thumbnail first so a recycled row does not keep the previous row's image.
			iv.setVisibility(View.GONE);
			Node node = (Node) getItem(position);
			convertView.findViewById(R.id.node_info).setTag(node);
			if(node instanceof ContainerNode) {
				ContainerNode cnode = (ContainerNode) node;
				String str = String.format("%s(%d)", cnode.getTitle(), cnode.getChildCount());
				tv.setText(str);
			} else if(node instanceof ItemNode){
				ItemNode inode = (ItemNode) node;
				String str = String.format("%s", inode.getTitle());
				tv.setText(str);
				String url = inode.getAlbumArtURI();
				// For image items the first resource URL replaces the album art URI.
				if(inode.isImageClass() && inode.getFirstResource() != null) {
					url = inode.getFirstResource().getURL();
				}
				if(!TextUtils.isEmpty(url)) {
					String key = url;
					try {
						URI uri = new URI(url);

						// cache key uses the device UDN instead of the server address
						if(uri.getAuthority() != null) {
							key = url.replace(uri.getAuthority(), device.getUDN());
						}
						Logger.d(key);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					iv.setVisibility(View.VISIBLE);
					SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(url, key, iv);
				}
			} else {
				tv.setText(node.getName());
			}
			return convertView;
		}
	}
	
	/**
	 * Content nodes give their title; other nodes give their XML name.
	 */
	String getTitle(Node node) {
		if(node instanceof ContentNode) {
			return ((ContentNode)node).getTitle();
		}
		return node.getName();
	}
	
	//pathStr might be null
	public void setContent(final Device device, final ContentNode node, String path) {
		// Device and path are stored at once on the calling thread; only the root node swap waits
		// for the UI thread.
		this.device = device;
		this.pathStr = path;
		if(adapter == null) rootNode = node; // arrived before the view: onActivityCreated shows it
		if(adapter != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Assigned on the UI thread so the adapter never sees the root change between
					// getCount and getView.
					rootNode = node;
					mLoading.setVisibility(rootNode == null ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
					if(mPathText != null) {
						mPathText.setText(pathStr);
					}
					
				}
			});
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final Node node = (Node)adapter.getItem(position);
		if(node instanceof ContainerNode) {
			// The new fragment is committed before the browse finishes, so it first shows its
			// loading view.
			final ContentTreeListFragment fragment = new ContentTreeListFragment();
			getFragmentManager().beginTransaction().replace(R.id.content, fragment)
			.addToBackStack(null)
			.commit();
			new Thread() {
				public void run() {
					// Browsing is a blocking network call, so it runs off the UI thread and
					// delivers through setContent.
					ContentNode cNode = UPnPService.mControlPoint.browse(device, ((ContentNode)node).getID());
					fragment.setContent(device, cNode, pathStr + "->" + ((ContentNode)node).getTitle());
				}
			}.start();
		} else if(node instanceof ItemNode) {
			Logger.d(node.toString());
			ItemNode itemNode = (ItemNode) node;
			MainActivity activity = (MainActivity) getActivity();
			// Assumes the current root is a container; the sibling list plus the position lets
			// playback start at the tapped item.
			activity.play(itemNode, PlayEntry.getChildList((ContainerNode)rootNode), position);
		}
	}
	
}
