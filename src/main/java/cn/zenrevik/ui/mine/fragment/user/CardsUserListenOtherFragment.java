/*
 * Shows a profile card listing another user's public playlists. getRequestUrl builds the playlist
 * request from mId. onBackgroundParser runs the first response string through parseMusicLists and
 * throws an empty-result exception when nothing is left. onCreateContentView renders a
 * ListWithOtherInfo of that same type as a titled list with a count. typeStr2Type maps server type
 * strings to ListType, and the public jumpToListenOtherFragment, which is also the empty-cover
 * action, opens the full listening page for userInfo.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.ListWithOtherInfo;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.UrlManagerUtils;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.utils.SingUserHelper;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.CardsUserListenAdapter;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardsUserListenOtherFragment
  extends CardsOnlineFragment<ListWithOtherInfo<MusicList>>
{
  /**
   * Set from outside. jumpToListenOtherFragment reads its name and uid, so it must be non-null
   * before the empty cover can be clicked.
   */
  public UserInfo userInfo;
  
  public static CardsUserListenOtherFragment newInstance(String parentPsrc, String title, long id)
  {
    CardsUserListenOtherFragment fragment = new CardsUserListenOtherFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("id", id);
    bundle.putString("title", title);
    bundle.putString("parentPsrc", parentPsrc);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  /**
   * Matches case-insensitively, so "general" and "GENERAL" both give LIST_USER_CREATE. Null, empty
   * and any unrecognised string all give LIST_ERROR_TYPE.
   */
  public static ListType typeStr2Type(String type)
  {
    if (TextUtils.isEmpty(type)) {
      return ListType.LIST_ERROR_TYPE;
    }
    if (type.equalsIgnoreCase("MOBI_DEFAULT")) {
      return ListType.LIST_DEFAULT;
    }
    if (type.equalsIgnoreCase("PC_DEFAULT")) {
      return ListType.LIST_PC_DEFAULT;
    }
    if (type.equalsIgnoreCase("GENERAL")) {
      return ListType.LIST_USER_CREATE;
    }
    if (type.equalsIgnoreCase("RADIO")) {
      return ListType.LIST_RADIO;
    }
    if (type.equalsIgnoreCase("MYFAVORITE")) {
      return ListType.LIST_MY_FAVORITE;
    }
    if (type.equalsIgnoreCase("ORDER")) {
      return ListType.LIST_ORDER;
    }
    return ListType.LIST_ERROR_TYPE;
  }
  
  @Override
  protected String getRequestUrl()
  {
    return UrlManagerUtils.getUserPlaylistsUrl(String.valueOf(this.mId));
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setCacheMinutes(0);
    disEnableKSingDecode();
    useGbkCharset();
  }
  
  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container, ListWithOtherInfo<MusicList> info)
  {
    // The subtitle count is the size of the list returned by initList, which may differ from the
    // size of the raw parsed list.
    List<MusicList> list = CardsUserListenMineFragment.initList(info.list);
    View view = inflater.inflate(R.layout.cards_user_listview_fragment, container, false);
    ListView listView = (ListView)view.findViewById(R.id.cards_user_listview);
    TextView titleView = (TextView)view.findViewById(R.id.first_title);
    TextView subtitleView = (TextView)view.findViewById(R.id.first_subtitle);
    titleView.setText("听的歌");
    subtitleView.setText(String.valueOf(list.size()));
    listView.setAdapter(new CardsUserListenAdapter(list));
    return view;
  }
  
  @Override
  protected int getEmptyTip()
  {
    return R.string.empty_listen_song;
  }
  
  @Override
  protected void onEmptyCoverClicked()
  {
    jumpToListenOtherFragment();
  }
  
  @Override
  protected ListWithOtherInfo<MusicList> onBackgroundParser(String[] results)
    throws Exception
  {
    // Only the first response string is read. A list that ends up empty after filtering in
    // parseMusicLists is reported as an empty result rather than drawn as an empty card.
    ListWithOtherInfo<MusicList> info = parseMusicLists(results[0]);
    if (info.list.size() <= 0) {
      throw new KSingBaseFragment.EmptyResultException();
    }
    return info;
  }
  
  public void jumpToListenOtherFragment()
  {
    StatisticsUtils.logEvent(MainActivity.getInstance(), "PersonalCenterCardsListenSongs");
    Fragment topFragment = FragmentControl.getInstance().getTopFragment();
    // Returns early when a UserListenFragment is already on top, so repeated taps don't stack
    // copies; the statistics event is still logged before this check.
    if ((topFragment != null) && ((topFragment instanceof UserListenFragment))) {
      return;
    }
    topFragment = UserListenFragment.newInstance("个人中心->", SingUserHelper.getUserName(this.userInfo, ""), this.userInfo.getUid());
    // The tag embeds the new fragment's hash code, so each pushed instance gets its own tag.
    FragmentControl.getInstance().showSubFrag(topFragment, "CardsUserListenOtherFragment: " + topFragment.hashCode());
  }
  
  public static ListWithOtherInfo<MusicList> parseMusicLists(String content)
    throws JSONException
  {
    // Each entry of "plist" needs ispub, and public entries also need type, id, title and pic. A
    // missing one throws JSONException and aborts the whole parse, while a missing musicnum just
    // shows as "0".
    JSONObject json = new JSONObject(content);
    LinkedList list = new LinkedList();
    ListWithOtherInfo info = new ListWithOtherInfo(list);
    JSONArray playlists = json.getJSONArray("plist");
    int i = 0;
    while (i < playlists.length())
    {
      json = playlists.getJSONObject(i);
      // Private playlists are skipped entirely. An unrecognised type becomes LIST_ERROR_TYPE and
      // is still kept, because only the three excluded types are filtered out.
      if (json.getBoolean("ispub"))
      {
        ListType listType = typeStr2Type(json.getString("type"));
        // Default and favourite lists are not shown to other users
        if ((!ListType.LIST_PC_DEFAULT.equals(listType)) && (!ListType.LIST_DEFAULT.equals(listType)) && (!ListType.LIST_MY_FAVORITE.equals(listType)))
        {
          long cloudId = json.getLong("id");
          String title = json.getString("title");
          String pic = json.getString("pic");
          MusicListInner musicList = new MusicListInner(listType, title);
          musicList.setCloudID(cloudId);
          musicList.setPic(pic);
          musicList.setDesc(String.valueOf(json.optInt("musicnum")));
          list.add(musicList);
        }
      }
      i += 1;
    }
    return info;
  }
}
