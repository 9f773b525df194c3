/*
 * Personal-center variant of the up-style share menu. It reports statistics and runs profile
 * actions using the given PersonalCenterHeader and PsrcInfo. The constructor registers a
 * share-click listener that maps each item id to a share type and sends an NTS_SHARE report; its
 * cancel and dismiss callbacks do nothing. needCommentClick handles five action types itself. Both
 * paths dereference mHeader, so the header must not be null.
 */
package cn.zenrevik.ui.sharenew.core;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.ui.square.moment.request.FollowActions;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.ui.sharenew.ShareProvider;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.List;

public class PersonalMenuImplUpStyle extends ShareMenuImplUpStyle {
    private PersonalCenterHeader mHeader;
    private PsrcInfo mPsrcInfo;

    public PersonalMenuImplUpStyle(Context context, @NonNull List<ShareProvider> menuData, List<ExShareMenuItem> exMenuData, PersonalCenterHeader headerData, PsrcInfo info) {
        super(context, menuData, exMenuData);
        this.mHeader = headerData;
        this.mPsrcInfo = info;
        this.setNormalShareClickListener(new IShareMenu.OnItemClickListener() {
            public void onItemClick(int id) {
                PsrcInfo info = PsrcUtils.withSrc(PersonalMenuImplUpStyle.this.mPsrcInfo, "");
                // Map the menu item id to the share type reported to statistics
                int shareType = 0;
                // Example: id 3 gives type 5 and id 5 gives type 3. Id 4, or any id not listed,
                // falls through both switches to 0.
                switch(id) {
                    case 1:
                        shareType = 1;
                        break;
                    case 2:
                        shareType = 2;
                        break;
                    case 3:
                        shareType = 5;
                        break;
                    default:
                        switch(id) {
                            case 5:
                                shareType = 3;
                                break;
                            case 6:
                                shareType = 4;
                                break;
                            default:
                                shareType = 0;
                        }
                }

                // A null id from the header is sent as an empty string through nullToEmpty.
                StatReporter.report((new StatReporter.Builder("NTS_SHARE")).setId(StringUtils.nullToEmpty(PersonalMenuImplUpStyle.this.mHeader.getIdInfo())).setUserName(PersonalMenuImplUpStyle.this.mHeader.getUserName()).setType(shareType).setPage(84).setSrcId(PsrcUtils.resolve(info).getSrcId()).setSrcName(PsrcUtils.resolve(info).getSrcName()));
            }

            public void onCancel() {
            }

            public void onDismiss() {
            }
        });
    }

    /**
     * Types 17, 22, 23, 24 and 25 are handled here by opening the profile editor, user home,
     * feedback or messages, or by toggling the follow, and they return false. Every other type
     * returns true.
     */
    public boolean needCommentClick(CommonProvider provider) {
        switch(provider.type) {
            case 17:
                StatReporter.reportSimple("", "-1", -1, PsrcUtils.withSrc(this.mPsrcInfo, ""));
                LoginHelper.openEditProfile(this.mContext, this.mPsrcInfo, this.mHeader);
                return false;
            case 22:
                LoginHelper.openUserHome(this.mPsrcInfo, this.mHeader);
                return false;
            case 23:
                LoginHelper.openFeedback(this.mPsrcInfo);
                return false;
            case 24:
                LoginHelper.openMessage(this.mPsrcInfo);
                return false;
            case 25:
                PsrcInfo info2;
                int state;
                // State 1 is reported when the header is not yet followed and 2 when it is already
                // followed; the flag is read before the toggle.
                if (!this.mHeader.isIsFollow()) {
                    state = 1;
                    info2 = PsrcUtils.withSrc(this.mPsrcInfo, "");
                } else {
                    state = 2;
                    info2 = PsrcUtils.withSrc(this.mPsrcInfo, "");
                }

                StatReporter.report((new StatReporter.Builder("")).setType(2).setSubType(1).setState(state).setId(StringUtils.nullToEmpty(this.mHeader.getIdInfo())).setUserName(this.mHeader.getUserName()).setSrcName(PsrcUtils.resolve(info2).getSrcName()).setSrcId(PsrcUtils.resolve(info2).getSrcId()));
                // Passes the negated current flag, so an unfollowed header requests a follow
                // (true) and a followed one requests an unfollow (false). The report above is sent
                // first, so it reflects the state before the change.
                FollowActions.followOrUnfollow(!this.mHeader.isIsFollow(), this.mHeader.getIdInfo(), this.mPsrcInfo);
                return false;
            default:
                return true;
        }
    }
}
