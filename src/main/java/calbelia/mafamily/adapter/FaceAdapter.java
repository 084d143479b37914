package calbelia.mafamily.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import calbelia.mafamily.facesystem.Face;

/**
 * One page of the face grid: each cell shows a face's drawable; getItem gives the Face.
 */
public class FaceAdapter extends BaseAdapter {

	private Context con;
	private List<Face> faceList;

	public FaceAdapter(Context context, List<Face> faceList) {
		this.con = context;
		this.faceList = faceList;
	}

	@Override
	public int getCount() {
		return faceList.size();
	}

	@Override
	public Object getItem(int position) {
		return faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(con);
			int padding = (int) (4 * con.getResources().getDisplayMetrics().density);
			iv.setPadding(padding, padding, padding, padding);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setAdjustViewBounds(true);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		iv.setImageDrawable(faceList.get(position).getRes());
		return iv;
	}
}
