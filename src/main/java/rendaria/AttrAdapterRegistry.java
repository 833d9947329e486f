package rendaria;

import java.util.List;

/**
 * Every binder the attribute inflater can consult. Each entry's accepts(View) decides whether it
 * applies to a given view, so adding a view type means adding its binder here.
 */
public final class AttrAdapterRegistry {
    /**
     * The list is built once when the class loads and is held in a public static field, so every
     * caller shares this one instance.
     */
    public static List<AttributeBinder> adapters = NullSafeUtils.listOf(new AttributeBinder[]{
        new TextViewAttrAdapter(),
        new CardViewAdapter(),
        new ViewAttrAdapter(),
        new ButtonAttrAdapter(),
        new ImageViewAttrAdapter(),
        new LinearLayoutAttrAdapter(),
        new TextInputAttrAdapter(),
        new ScrollViewAttrAdapter(),
        new RelativeLayoutAttrAdapter(),
        new ViewActionAdapter(),
        new CopyTextActionAdapter(),
        new DelayActionAdapter(),
        new DisableActionAdapter(),
        new EnableActionAdapter(),
        new HideActionAdapter(),
        new IgnoreActionAdapter(),
        new OpenExternalLinkAdapter(),
        new PauseAudioActionAdapter(),
        new BuyButtonActionAdapter(),
        new SwipeActionAdapter(),
        new AudioPlayerAdapter(),
        new ChangePageActionAdapter(),
        new CloseActionAdapter(),
        new ColorAdapter(),
        new ConditionalViewActionAdapter(),
        new FadeActionAdapter(),
        new FlatStorageConditionalAdapter(),
        new FocusActionAdapter(),
        new GoogleSignedInActionAdapter(),
        new HapticFeedbackActionAdapter(),
        new HideKeyboardActionAdapter(),
        new HorizontalScrollActionAdapter(),
        new ImageSetActionAdapter(),
        new InjectBillingTextAdapter(),
        new InjectRatingAdapter(),
        new InjectSkuTextActionAdapter(),
        new InjectInputTextAdapter(),
        new InputImageActionAdapter(),
        new InputTextActionAdapter(),
        new MenuActionAdapter(),
        new NextPageActionAdapter(),
        new OpenDeeplinkActionAdapter(),
        new PauseVideoReaderAdapter(),
        new PlayAudioActionAdapter(),
        new PlayLottieAnimationAdapter(),
        new PlayVideoReaderAdapter(),
        new PreviousPageActionAdapter(),
        new ReplaceActionAdapter(),
        new RequestPermissionActionAdapter(),
        new ResetActionAdapter(),
        new RestorePurchaseActionAdapter(),
        new ScrollActionAdapter(),
        new SelectActionAdapter(),
        new SetFlatStorageActionAdapter(),
        new SetTextActionAdapter(),
        new SetVideoReaderActionAdapter(),
        new SetVideoReaderLoopingAdapter(),
        new ShowActionAdapter(),
        new ShowHideOnConditionsAdapter(),
        new SocialSharingActionAdapter(),
        new StopAudioActionAdapter(),
        new SurveyActionAdapter(),
        new TextActionAdapter(),
        new ToggleActionAdapter(),
        new BackActionAdapter()
    });

    private AttrAdapterRegistry() {
        // Keep it private to prevent it to be spawned.
    }
}
