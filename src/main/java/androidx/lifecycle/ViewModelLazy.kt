/*
 * Resolves a ViewModel lazily and caches it after the first read of value. On first access it
 * calls the factory producer and then the store producer, and builds a store key from the class's
 * canonical name. It reuses a stored instance of the right class, or else creates one with the
 * factory and puts it in the store. Later reads return the cached instance without calling either
 * producer.
 */
package androidx.lifecycle

import kotlin.reflect.KClass

class ViewModelLazy<VM : ViewModel>(
  private val viewModelClass: KClass<VM>,
  private val storeProducer: () -> ViewModelStore,
  private val factoryProducer: () -> ViewModelProvider.Factory
) : Lazy<VM> {
  private var cachedViewModel: VM? = null

  override fun isInitialized(): Boolean = cachedViewModel != null

  override val value: VM
    get() {
      val viewModel = cachedViewModel
      if (viewModel == null) {
        val factory = factoryProducer()
        val store = storeProducer()
        val viewModelClass = viewModelClass.java
        // Local and anonymous classes have no canonical name, so they are rejected before the
        // store is read.
        val className = viewModelClass.canonicalName
                        ?: throw IllegalArgumentException(
                                "Local and anonymous classes can not be ViewModels"
                        )
        val vm: ViewModel?
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className
        vm = store[key]
        // A missing entry fails isInstance, so it falls through to creation just like an entry of
        // another class.
        if (viewModelClass.isInstance(vm)) {
          // An OnRequeryFactory is told about each reused instance before that instance is
          // returned.
          if (factory is ViewModelProvider.OnRequeryFactory) {
            vm?.let { factory.onRequery(it) }
          }
          if (vm == null) {
            throw NullPointerException()
          } else {
            // noinspection unchecked
            val result = (vm as VM)
            cachedViewModel = result
            return result
          }
        }

        // A KeyedFactory receives the same key that the new instance is stored under.
        val newViewModel = if (factory is ViewModelProvider.KeyedFactory) {
          factory.create(key, viewModelClass)
        } else {
          factory.create(viewModelClass)
        }
        store.put(key, newViewModel)
        val result = newViewModel as VM
        cachedViewModel = result
        return result
      } else {
        return viewModel
      }
    }
}
