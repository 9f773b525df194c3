/*
 * Adapter that shows a list of emoji entries as image cells. The count is captured at
 * construction, so getCount does not follow later changes to the passed list. getView reuses
 * recycled cells through a holder stored in the cell's tag. It picks one of three renderings: the
 * delete icon, an empty cell when the entry has no text, or a bitmap from EmojiParser with an
 * accessibility description cut from the bracketed text.
 */
package cn.zenrevik.base.uilib.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {

	public Context context;
	private List<EmojiEntry> emojis;
	private LayoutInflater inflater;
	private int count = 0;

	public EmojiAdapter(Context context, List<EmojiEntry> emojis) {
		this.inflater = LayoutInflater.from(context);
		this.emojis = emojis;
		this.count = emojis.size();
		this.context = context;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int i) {
		return emojis.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position itself is the id.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EmojiEntry entry = emojis.get(position);

		ViewHolder2 holder;
		// A new cell is inflated and given a holder; recycled cells carry their holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.emoji_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		// The delete entry is recognised by its resource id alone and gets a fixed description.
		if (entry.getResId() == R.drawable.emoji_del_icon) {
			holder.iconView.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.emoji_del_icon));
			holder.iconView.setContentDescription("删除");
		} else {
			final String text = entry.getText();
			if (TextUtils.isEmpty(text)) {
				// The image is cleared so a recycled cell does not keep a previous emoji.
				holder.iconView.setImageDrawable(null);
			} else {
				// The entry goes on the image view's tag, while the holder sits on the cell view's
				// tag, so the two do not overwrite each other.
				holder.iconView.setTag(entry);
				holder.iconView.setImageBitmap(EmojiParser.getInstance(context).getBitmap(entry.getResId()));
				String desc = null;
				// For text such as "[smile]" the first and last characters are stripped, giving
				// "smile"; text without "[" leaves the description null.
				if (text.contains("[")) {
					desc = text.substring(1, text.length() - 1);
				}
				holder.iconView.setContentDescription(desc);
			}
		}
		return convertView;
	}

	class ViewHolder2 {
		public ImageView iconView;
	}
}
