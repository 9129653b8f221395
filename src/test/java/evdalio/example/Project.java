package evdalio.example;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 示例: 项目
 */
@Entity
@Table(schema = "HR")
public class Project {
}
