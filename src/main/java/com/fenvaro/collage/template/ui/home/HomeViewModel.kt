/*
 * Turns collage repository streams and sync calls into read-only StateFlows for the home screen.
 * The four flows carry all categories, categories with a capped template list, paged templates for
 * one id, and sync status. Callers either call the load methods directly or pass a HomeIntent to
 * handleIntent, which forwards to them. Each loader launches a coroutine in viewModelScope. That
 * coroutine copies every repository emission into its own private MutableStateFlow until the
 * ViewModel is cleared, so the public flows leave their Empty or idle start values only through
 * these methods.
 */
package com.fenvaro.collage.template.ui.home

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import app.collage.di.CollageModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import sync.SyncError
import sync.SyncIdle
import sync.SyncState
import sync.SyncSuccess

class HomeViewModel(application: Application) : ViewModel() {
    
    private val repository = CollageModule.getCollageRepository(application)
    


    private val _categoryTemplatesFlow = MutableStateFlow<CategoryTemplatesState>(CategoryTemplatesState.Empty)
    val categoryTemplatesFlow: StateFlow<CategoryTemplatesState> = _categoryTemplatesFlow.asStateFlow()
    
    private val _templatesFlow = MutableStateFlow<CategoryState>(CategoryState.Empty)
    val templatesFlow: StateFlow<CategoryState> = _templatesFlow.asStateFlow()
    
    private val _selectedItemFlow = MutableStateFlow<HomeState>(HomeState.Empty)
    val selectedItemFlow: StateFlow<HomeState> = _selectedItemFlow.asStateFlow()
    
    private val _syncStateFlow = MutableStateFlow<SyncState>(SyncIdle)
    val syncStateFlow: StateFlow<SyncState> = _syncStateFlow.asStateFlow()
    
    /**
     * Every call launches a further collector, and each emission replaces the whole category
     * state.
     */
    fun loadTemplates() {
        viewModelScope.launch {
            repository.observeCategories().collect { categories ->
                _templatesFlow.value = CategoryState.Success(categories)
            }
        }
    }
    
    fun loadCategoryTemplates(limitPerCategory: Int) {
        viewModelScope.launch {
            repository.observeCategoriesWithTemplates(limitPerCategory).collect { templates ->
                _categoryTemplatesFlow.value = CategoryTemplatesState.Loaded(templates)
            }
        }
    }
    
    fun loadTemplateById(id: Long) {
        viewModelScope.launch {
            // cachedIn keeps the loaded pages in viewModelScope, so the paged data can be
            // collected again without reloading. Each emitted PagingData is wrapped as
            // TemplatesLoaded.
            repository.observeTemplatePaged(id).cachedIn(viewModelScope).collect { category ->
                _selectedItemFlow.value = HomeState.TemplatesLoaded(category)
            }
        }
    }
    
    fun handleIntent(intent: HomeIntent) {
        when (intent) {
            is HomeIntent.LoadTemplates -> loadTemplates()
            is HomeIntent.LoadTemplateById -> loadTemplateById(intent.id)
            is HomeIntent.LoadCategoryTemplates -> loadCategoryTemplates(intent.limitPerCategory)
            is HomeIntent.Sync -> syncTemplates()
        }
    }
    
    /**
     * If the remote sync succeeds, the state becomes SyncSuccess. If it fails but loadCategories
     * succeeds, it is also SyncSuccess. If both fail, it is SyncError. StateFlow skips values
     * equal to the current one, so a second success in a row does not notify collectors again.
     */
    fun syncTemplates() {
        viewModelScope.launch {
            // 先尝试远程同步
            val remoteSuccess = repository.syncRemote()
            
            if (!remoteSuccess) {
                // 远程同步失败时，退而加载分类数据
                val result = repository.loadCategories()
                if (!result) {
                    _syncStateFlow.value = SyncError("Failed to sync templates")
                } else {
                    _syncStateFlow.value = SyncSuccess
                }
            } else {
                _syncStateFlow.value = SyncSuccess
            }
        }
    }
    
    /**
     * Ignores modelClass and always builds a HomeViewModel, so it may only be requested for that
     * class or the unchecked cast fails at the caller.
     */
    class HomeViewModelFactory(private val application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeViewModel(application) as T
        }
    }
}
