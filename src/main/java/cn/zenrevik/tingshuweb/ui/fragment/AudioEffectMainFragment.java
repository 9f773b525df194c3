/*
 * Exposes the shared audio effect screen under this package unchanged.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

public class AudioEffectMainFragment extends cn.zenrevik.ui.audioeffect.AudioEffectMainFragment {
}
