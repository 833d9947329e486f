/*
 * Collects one instance of each attribute binder into a single shared list, built once when the
 * class initialises; the private constructor keeps the class from being instantiated.
 */
package rendaria;

import java.util.List;

/**
 * Every binder the attribute inflater can consult, the binders of specific views before the
 * generic ones. Each entry's accepts(View) decides whether it applies to a given view, so adding a
 * view type means adding its binder here.
 */
public final class AttrAdapterRegistry {
    /**
     * Entries run from the action-view binders, AdsRewardActionBinder through
     * TemplateRuleTextActionViewBinder in alphabetical order, through binders for the SDK's own
     * containers and widgets, to binders for platform widgets such as TextView, CardView,
     * ImageView, LinearLayout and RelativeLayout, with ViewAttributes last. Several binders handle
     * the same attribute name, app:ds_target among them, each only for the view type its accepts
     * method allows, so a shared name between entries is expected. Place a new view-specific
     * binder ahead of the platform-widget group and ViewAttributes. Each instance is shared by
     * every user of the list, so a binder must not keep per-view state in its fields.
     */
    public static List<AttributeBinder> adapters = NullSafeUtils.listOf(new AttributeBinder[]{
        new AdsRewardActionBinder(),
        new BooleanFilterValueBinder(),
        new BuyActionViewAttributeHandler(),
        new ClickActionViewBinder(),
        new CloseActionAttributeApplier(),
        new CompletionVideoActionAttributeApplier(),
        new DelayedActionAttributeHandler(),
        new DrawableSetAttributeHandler(),
        new FadeOnScrollActionViewAttributes(),
        new ForgetPasswordActionViewAttributes(),
        new GoToLastStepActionViewAttributes(),
        new HideActionViewBinder(),
        new HidePasswordActionViewBinder(),
        new ImageSetActionAdapter(),
        new InjectBillingTextAdapter(),
        new InjectInputTextAdapter(),
        new InputImageImportActionBinder(),
        new InputImagePreviewActionBinder(),
        new InputTextAttributeHandler(),
        new LoginActionAttributeHandler(),
        new LoginAppleActionViewAttributeHandler(),
        new LoginFacebookActionViewBinder(),
        new LoginGoogleActionAttributeApplier(),
        new NavigateActionViewAttributes(),
        new NextStepActionViewAttributes(),
        new OfferPremiumPassAttributeHandler(),
        new OnBoardingCompleteAttributeHandler(),
        new OpenUrlAttributeHandler(),
        new PermissionAttributeHandler(),
        new PreviousStepActionViewAttributes(),
        new ReadVideoActionViewAttributes(),
        new RegisterActionViewAttributes(),
        new RegisterAppleActionViewBinder(),
        new RegisterFacebookActionViewBinder(),
        new RegisterGoogleActionViewBinder(),
        new RegisterWithoutPasswordActionViewBinder(),
        new ReturnToAppActionViewBinder(),
        new SetVideoReaderLoopingAdapter(),
        new ShowActionAdapter(),
        new ShowHideOnConditionsAdapter(),
        new SurveyChoiceActionBinder(),
        new SurveySeekBarAttributeHandler(),
        new TemplateRuleTextActionViewBinder(),
        new MetadataViewAttributes(),
        new BounceFrameLayoutAttributeHandler(),
        new CornerFrameLayoutAttributes(),
        new CornerLinearLayoutAttributes(),
        new CornerViewAttributeHandler(),
        new EmbeddedUiHostViewAttributeHandler(),
        new GradientLinearViewBinder(),
        new HorizontalMultiPageStepIndicatorViewBinder(),
        new LoginGoogleButtonAttributeApplier(),
        new SurveySelectedPositionAttributeHandler(),
        new VideoReaderAttributeApplier(),
        new TextViewAttributeApplier(),
        new CardViewAdapter(),
        new ImageViewAttributeHandler(),
        new ImageViewBinder(),
        new LinearLayoutAttributeHandler(),
        new RelativeLayoutBinder(),
        new ViewAttributes()
    });

    private AttrAdapterRegistry() {
        // Keep it private to prevent it to be spawned.
    }
}
