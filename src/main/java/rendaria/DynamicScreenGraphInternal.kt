/*
 * Holds one process-wide graph of SDK services: initialize stores the app's configuration,
 * delegates and callbacks in a single private instance, and the companion's static getters read
 * every service from it. Apart from the values passed to initialize, each service is built by its
 * factory the first time its getter is read, through a Kotlin lazy delegate. Every getter except
 * isInitialized dereferences the instance with !!, so initialize must run first or the getter
 * throws NullPointerException. After storing the instance, initialize resets the navigation flow
 * manager, runs the layer manager and starts the placement manager, in that order.
 */
package rendaria

import android.content.Context
import com.ralvalor.android.sdk.dynamic_screen.input.InputManager
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.CountryDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager
import com.ralvalor.sdk.basekit.BaseConfig

/**
 * The constructor is private, so initialize is the only way to build the graph. It passes in
 * capabilities and placementRequirements already merged with the SDK's own entries, not the app's
 * raw values.
 */
class DynamicScreenGraphInternal private constructor(

	private val config: BaseConfig,
	private val capabilities: Set<Capability>,
	private val placementRequirements: Map<String, Set<Requirement>>,
	private val imageLoader: ImageLoader,
	private val inApps: List<InApp>,
	private val inAppProvider: InAppProvider,
	private val accountDelegate: AccountDelegate,
	private val adsRewardDelegate: AdsRewardDelegate,
	private val billingDelegate: BillingDelegate,
	private val countryDelegate: CountryDelegate,
	private val mobileServicesDelegate: MobileServicesDelegate,
	private val userQualifier: UserQualifier,
	private val listener: Listener,
	private val pageContainerCustomUi: PageContainerCustomUi,
) {

	companion object {

		/**
		 * Assigned only by initialize and never cleared in this file, so the first successful call
		 * fixes every delegate and configuration value for the rest of the process.
		 */
		private var instance: DynamicScreenGraphInternal? = null

		val jsonEventListener: JsonEventListener
			@JvmStatic
			get() = instance!!.jsonEventListener

		val layerNavigationFlowManager: SessionController
			@JvmStatic
			get() = instance!!.layerNavigationFlowManager

		/**
		 * Returns the object that initialize has already called run on, not a fresh one, since the
		 * lazy property is created once per instance.
		 */
		val layerManager: SimpleCallback
			@JvmStatic
			get() = instance!!.layerManager

		val layerPlacementManager: LayerPlacementManager
			@JvmStatic
			get() = instance!!.layerPlacementManager

		/**
		 * Returns the same Listener reference passed to initialize, with no wrapping.
		 */
		val listener: Listener
			@JvmStatic
			get() = instance!!.listener

		val mainThreadPost: MainThreadExecutor
			@JvmStatic
			get() = instance!!.mainThreadPost

		val mobileServicesDelegate: MobileServicesDelegate
			@JvmStatic
			get() = instance!!.mobileServicesDelegate

		val templateProcessor: TemplateProcessor
			@JvmStatic
			get() = instance!!.templateProcessor

		val onBoardingManager: OnBoardingManager
			@JvmStatic
			get() = instance!!.onBoardingManager

		val pageContainerCustomUi: PageContainerCustomUi
            @JvmStatic
            get() = instance!!.pageContainerCustomUi

		val downloadStore: DownloadStore
			@JvmStatic
			get() = instance!!.downloadStore

		val pageContainerInternalManager: PageContainerInternalManager
			@JvmStatic
			get() = instance!!.pageContainerInternalManager

		val pageContainerManager: PageContainerManager
			@JvmStatic
			get() = instance!!.pageContainerManager

		val permissionManager: PermissionManager
			@JvmStatic
			get() = instance!!.permissionManager

		val namedItem: NamedItem
			@JvmStatic
			get() = instance!!.namedItem

		val surveyManager2: SurveyManager2
			@JvmStatic
			get() = instance!!.surveyManager2

		val surveyManager: SurveyManager
			@JvmStatic
			get() = instance!!.surveyManager

		val synchronizationManager: SynchronizationManager
			@JvmStatic
			get() = instance!!.synchronizationManager

		val timeManager: Clock
			@JvmStatic
			get() = instance!!.timeManager

		val userQualifier: UserQualifier
			@JvmStatic
			get() = instance!!.userQualifier

		val uuidManager: KeyedItem
			@JvmStatic
			get() = instance!!.uuidManager

		val workerThreadManager: PlacementLookup
			@JvmStatic
			get() = instance!!.workerThreadManager

		val zipExtractor: ZipExtractor
			@JvmStatic
			get() = instance!!.zipExtractor

		val inputManager: InputManager
			@JvmStatic
			get() = instance!!.inputManager

		/**
		 * The only getter here that does not dereference the instance. It can be read before
		 * initialize to decide whether the other getters may be used, and initialize itself uses
		 * it to ignore repeated calls.
		 */
		val isInitialized: Boolean
			@JvmStatic
			get() = instance != null

		val accountDelegate: AccountDelegate
			@JvmStatic
			get() = instance!!.accountDelegate

		val actionPrioritizer: ActionChooser
			@JvmStatic
			get() = instance!!.actionPrioritizer

		val adsRewardDelegate: AdsRewardDelegate
			@JvmStatic
			get() = instance!!.adsRewardDelegate

		val appManifestManager: AppManifestManager
			@JvmStatic
			get() = instance!!.appManifestManager

		val keyProvider: KeyProvider
			@JvmStatic
			get() = instance!!.keyProvider

		val appTokenSource: AppTokenSource
			@JvmStatic
			get() = instance!!.appTokenSource

		val versionNameProvider: ApplicationIdProvider2
			@JvmStatic
			get() = instance!!.versionNameProvider

		/**
		 * The BaseConfig passed to the first initialize call; later calls do not replace it.
		 */
		val config: BaseConfig
			@JvmStatic
			get() = instance!!.config

		val billingDelegate: BillingDelegate
			@JvmStatic
			get() = instance!!.billingDelegate

		/**
		 * The Context is not stored separately: it is the app property of the stored BaseConfig,
		 * so it is whatever Context the caller put there.
		 */
		val context: Context
			@JvmStatic
			get() = instance!!.config.app

		val countryDelegate: CountryDelegate
			@JvmStatic
			get() = instance!!.countryDelegate

		val debugController: DebugController
			@JvmStatic
			get() = instance!!.debugController

		val densityProvider: DensityProvider
			@JvmStatic
			get() = instance!!.densityProvider

		val localeCodeProvider: LocaleCodeProvider
			@JvmStatic
			get() = instance!!.localeCodeProvider

		val smallestWidthProvider: SmallestWidthProvider
			@JvmStatic
			get() = instance!!.smallestWidthProvider

		val distantAssetPerformanceTrackingManager: AssetLoader
			@JvmStatic
			get() = instance!!.distantAssetPerformanceTrackingManager

		val dynamicConfigurationSynchronizationManager: SyncController
			@JvmStatic
			get() = instance!!.dynamicConfigurationSynchronizationManager

		val errorReporter: ErrorReporter
			@JvmStatic
			get() = instance!!.errorReporter

		val filterMatcher: FilterMatcher
			@JvmStatic
			get() = instance!!.filterMatcher

		val imageLoader: ImageLoader
			@JvmStatic
			get() = instance!!.imageLoader

		val inAppProvider: InAppProvider
			@JvmStatic
			get() = instance!!.inAppProvider

		val inputImageImportActivityManager: DownloadCallback
			@JvmStatic
			get() = instance!!.inputImageImportActivityManager

		val inputInternalManager: InputInternalManager
			@JvmStatic
			get() = instance!!.inputInternalManager

		val installationIdProvider: InstallationIdProvider
			@JvmStatic
			get() = instance!!.installationIdProvider

		val keyboardControllerImpl: KeyboardControllerImpl
			@JvmStatic
			get() = instance!!.keyboardControllerImpl

		/**
		 * A second call returns at the first check before any argument is used, so its delegates
		 * and config are discarded, not merged with the first ones.
		 */
		@JvmStatic
		fun initialize(
			baseConfig: BaseConfig,
			appCapabilities: Set<Capability>,
			appPlacementKeyToRequirements: Map<String, Set<Requirement>>,
			imageLoader: ImageLoader,
			supportedInAppsPurchases: List<InApp>,
			inAppProvider: InAppProvider,
			accountDelegate: AccountDelegate,
			adsRewardDelegate: AdsRewardDelegate,
			billingDelegate: BillingDelegate,
			countryDelegate: CountryDelegate,
			mobileServicesDelegate: MobileServicesDelegate,
			userQualifier: UserQualifier,
			listener: Listener,
			pageContainerCustomUi: PageContainerCustomUi
		) {

			// Just ignore multiple init call
			if (isInitialized) return

			// Set plus returns a new set and leaves the caller's set unchanged, and a capability
			// the app already listed appears only once. For example, an app passing an empty set
			// ends up with only the SDK entries.
			val appCapabilitiesWithSdkCapabilities = appCapabilities +
					Capability.SDK_CAPABILITIES

			// mapValues keeps every placement key and adds the SDK requirements to its set, so a
			// placement listed with an empty set still gets them. A placement key absent from the
			// map gets nothing, and an empty map stays empty.
			val appPlacementKeyWithSdkRequirements =
				appPlacementKeyToRequirements.mapValues { (_, appRequirements) ->
					appRequirements + Requirement.SDK_REQUIREMENTS
				}

			// The instance must be assigned before the three calls below, because each goes
			// through a companion getter that dereferences instance with !!.
			instance = DynamicScreenGraphInternal(
				config = baseConfig,
				capabilities = appCapabilitiesWithSdkCapabilities,
				placementRequirements = appPlacementKeyWithSdkRequirements,
				imageLoader = imageLoader,
				inApps = supportedInAppsPurchases,
				inAppProvider = inAppProvider,
				accountDelegate = accountDelegate,
				adsRewardDelegate = adsRewardDelegate,
				billingDelegate = billingDelegate,
				countryDelegate = countryDelegate,
				mobileServicesDelegate = mobileServicesDelegate,
				userQualifier = userQualifier,
				listener = listener,
				pageContainerCustomUi = pageContainerCustomUi,
			)
			// Reading the getter builds the navigation flow manager through its lazy factory.
			// clearState runs before the layer manager and the placement manager are touched.
			layerNavigationFlowManager.clearState()
			// layerManager is also created at this point by its lazy factory, and then run once per
			// successful initialize.
			layerManager.run()
			// layerPlacementManager is created at this point by its lazy factory, and its start
			// runs once per successful initialize.
			layerPlacementManager.start()
		}
	}

	// The JVM names keep these private getters apart from the companion's static getters
	@get:JvmName("actionPrioritizerInstance")
	private val actionPrioritizer: ActionChooser by lazy {
		// Each lazy block runs its factory at most once per instance, on first read, under the
		// default synchronized lazy mode, so concurrent first reads share one object. If a factory
		// throws, the exception reaches the caller and the next read tries the factory again.
		ActionFactory().createAction()
	}
	@get:JvmName("appManifestManagerInstance")
	private val appManifestManager: AppManifestManager by lazy {
		// The only factory in this class that takes constructor state. It receives the merged
		// capabilities and placement requirements, so changing the merge in initialize changes
		// what this manager sees.
		ManifestProviderFactory(
			capabilities,
			placementRequirements
		).create()
	}
	@get:JvmName("keyProviderInstance")
	private val keyProvider: KeyProvider by lazy {
		KeyProviderFactory().create()
	}
	@get:JvmName("appTokenSourceInstance")
	private val appTokenSource: AppTokenSource by lazy {
		AppTokenSourceFactory().createAppTokenProvider()
	}
	@get:JvmName("versionNameProviderInstance")
	private val versionNameProvider: ApplicationIdProvider2 by lazy {
		VersionNameProviderFactory().createVersionNameProvider()
	}
	@get:JvmName("debugControllerInstance")
	private val debugController: DebugController by lazy {
		DebugSettingsFactory().createSettings()
	}
	@get:JvmName("localeCodeProviderInstance")
	private val localeCodeProvider: LocaleCodeProvider by lazy {
		ContextFactory().createDefault()
	}
	@get:JvmName("densityProviderInstance")
	private val densityProvider: DensityProvider by lazy {
		DensityProviderFactory().createDensityProvider()
	}
	@get:JvmName("smallestWidthProviderInstance")
	private val smallestWidthProvider: SmallestWidthProvider by lazy {
		SmallestWidthProviderFactory().createSmallestWidthProvider()
	}
	@get:JvmName("distantAssetPerformanceTrackingManagerInstance")
	private val distantAssetPerformanceTrackingManager: AssetLoader by lazy {
		DistantAssetTrackerFactory().createTracker()
	}
	@get:JvmName("dynamicConfigurationSynchronizationManagerInstance")
	private val dynamicConfigurationSynchronizationManager: SyncController by lazy {
		SynchronizationManagerFactory().createSynchronizationManager()
	}
	@get:JvmName("errorReporterInstance")
	private val errorReporter: ErrorReporter by lazy {
		SessionProvider().create()
	}
	@get:JvmName("filterMatcherInstance")
	private val filterMatcher: FilterMatcher by lazy {
		UserAttributeQualifier().createQualifier()
	}
	@get:JvmName("inputManagerInstance")
	private val inputManager: InputManager by lazy {
		InputManagerFactory2().create()
	}
	/**
	 * inputInternalManager and inputManager come from two different factories and have different
	 * types, so a caller needing both must read both getters.
	 */
	@get:JvmName("inputInternalManagerInstance")
	private val inputInternalManager: InputInternalManager by lazy {
		InputManagerFactory().createInputManager()
	}
	@get:JvmName("inputImageImportActivityManagerInstance")
	private val inputImageImportActivityManager: DownloadCallback by lazy {
		ImageImporterFactory().createImporter()
	}
	@get:JvmName("installationIdProviderInstance")
	private val installationIdProvider: InstallationIdProvider by lazy {
		InstallationIdProviderFactory().createInstallationIdProvider()
	}
	@get:JvmName("jsonEventListenerInstance")
	private val jsonEventListener: JsonEventListener by lazy {
		// Built by LayerFactory, while layerManager comes from LayerFactory2. They are two
		// separate lazy properties, each with its own factory.
		LayerFactory().create()
	}
	@get:JvmName("layerNavigationFlowManagerInstance")
	private val layerNavigationFlowManager: SessionController by lazy {
		NavigationFlowManagerFactory().createNavigationFlowManager()
	}
	@get:JvmName("layerManagerInstance")
	private val layerManager: SimpleCallback by lazy {
		// Created on first read during initialize, which then calls run. Later reads through the
		// companion return this same object.
		LayerFactory2().createLayerManager()
	}
	@get:JvmName("layerPlacementManagerInstance")
	private val layerPlacementManager: LayerPlacementManager by lazy {
		// initialize reads this getter after layerManager.run(), so the placement requester is
		// created only after the layer manager has run.
		PlacementLayerRequesterFactory().create()
	}
	@get:JvmName("mainThreadPostInstance")
	private val mainThreadPost: MainThreadExecutor by lazy {
		MainThreadExecutorFactory().createMainThreadExecutor()
	}
	@get:JvmName("keyboardControllerImplInstance")
	private val keyboardControllerImpl: KeyboardControllerImpl by lazy {
		// The only service built with a direct constructor call instead of a factory, though it is
		// still deferred until the first read.
		KeyboardControllerImpl()
	}
	@get:JvmName("templateProcessorInstance")
	private val templateProcessor: TemplateProcessor by lazy {
		// Taken from the factory's contentClient property instead of a create method, and the
		// ContentSourceFactory object itself is not kept.
		ContentSourceFactory().contentClient
	}
	@get:JvmName("onBoardingManagerInstance")
	private val onBoardingManager: OnBoardingManager by lazy {
		OnBoardingManagerFactory().createOnBoardingManager()
	}
	@get:JvmName("pageContainerManagerInstance")
	private val pageContainerManager: PageContainerManager by lazy {
		PageContainerManagerFactory().createPageContainerManager()
	}
	@get:JvmName("pageContainerInternalManagerInstance")
	private val pageContainerInternalManager: PageContainerInternalManager by lazy {
		// pageContainerInternalManager and pageContainerManager are distinct lazy values from two
		// factories. pageContainerCustomUi, by contrast, is the object passed to initialize.
		PageContainerFactory().createPageContainerProvider()
	}
	@get:JvmName("downloadStoreInstance")
	private val downloadStore: DownloadStore by lazy {
		DownloadStoreFactory().createDownloadStore()
	}
	@get:JvmName("permissionManagerInstance")
	private val permissionManager: PermissionManager by lazy {
		ScreenHandlerFactory().createScreenHandler()
	}
	@get:JvmName("namedItemInstance")
	private val namedItem: NamedItem by lazy {
		VersionSourceFactory().createVersionSource()
	}
	@get:JvmName("surveyManagerInstance")
	private val surveyManager: SurveyManager by lazy {
		SurveyManagerFactory().createSurveyManager()
	}
	@get:JvmName("surveyManager2Instance")
	private val surveyManager2: SurveyManager2 by lazy {
		// surveyManager2 comes from SurveyPreferencesFactory and is separate from surveyManager,
		// which SurveyManagerFactory builds, and the two have different types.
		SurveyPreferencesFactory().create()
	}
	@get:JvmName("synchronizationManagerInstance")
	private val synchronizationManager: SynchronizationManager by lazy {
		// synchronizationManager, from SynchronizationManagerFactory2, and
		// dynamicConfigurationSynchronizationManager, from SynchronizationManagerFactory, are
		// separate lazies with different types, SynchronizationManager and SyncController.
		SynchronizationManagerFactory2().createSynchronizationManager()
	}
	@get:JvmName("timeManagerInstance")
	private val timeManager: Clock by lazy {
		ClockFactory().createClock()
	}
	@get:JvmName("uuidManagerInstance")
	private val uuidManager: KeyedItem by lazy {
		ComponentFactory().createComponent()
	}
	@get:JvmName("workerThreadManagerInstance")
	private val workerThreadManager: PlacementLookup by lazy {
		ActionHandlerFactory().createActionHandler()
	}
	@get:JvmName("zipExtractorInstance")
	private val zipExtractor: ZipExtractor by lazy {
		// A new service needs both a lazy property here, with its own distinct @get:JvmName, and a
		// forwarding getter in the companion. Because these properties are private, a service
		// without a companion getter cannot be reached from outside this class.
		ZipExtractorFactory().createZipExtractor()
	}
}
