package pro.xworld.app.net.bean

import pro.xworld.app.networld.task.TaskRepository
/**
 * Functional type that produces a fresh TaskRepository.
 */
private object TaskRepositoryInstanceFactory : () -> TaskRepository {
    /**
     * Each call builds a new TaskRepository, so callers never share one instance through this
     * factory.
     */
    override fun invoke(): TaskRepository = TaskRepository()
}
